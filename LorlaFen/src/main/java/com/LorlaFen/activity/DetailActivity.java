/*
 * Shows one video from Constants.detaillist at the position given in the intent: a banner, its
 * title and thumbnail, a heart that adds or removes it from the favourites kept in Constants and
 * saved to preferences, share, and play. On creation it also requests up to 50 related videos with
 * Volley; once the reply parses, they fill Constants.relatedVideoList and a horizontal row whose
 * taps play that video. Moving on goes through callnextActivity, which reads nextAction and, for
 * related targets, first repoints detaillist at relatedVideoList, since the next screen gets only
 * a position; onRestart points it back.
 */
package com.LorlaFen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorlaFen.R;
import com.LorlaFen.adapter.AllAdapter;
import com.LorlaFen.constants.Constants;
import com.LorlaFen.model.ListModel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    private AdView adView;
    private RequestQueue queue;
    public RecyclerView rvDetail;
    Context context;
    TextView tvDetailTitle, tv_more;
    ImageView ivFav, ivShare;
    FrameLayout flPlay;
    /**
     * Read from detaillist in onCreate; share, the thumbnail and the related request use these, so
     * they stay on this video after detaillist is repointed.
     */
    String videoUrl = null, videoTitle = null;
    /**
     * pos indexes detaillist; nextAction 0 means no target chosen yet; tappedPosition is the
     * adapter position of the last tapped related row.
     */
    int pos, nextAction = 0, tappedPosition;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // One banner per screen, released in onDestroy.
        adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);

        // Favourites mode reads from paddedFavList, which holds empty placeholder rows every fifth
        // slot, so pos must index that padded list and not tempFavList.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }

        context = DetailActivity.this;

        //get position
        pos = getIntent().getIntExtra("pos", 1);

        // A missing pos extra falls back to 1, the first real row in a padded list, where row 0 is
        // blank.
        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;

        tvDetailTitle.setText(videoTitle);
        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);

        //set imageView
        ImageView ivDetail = findViewById(R.id.iv_detail);

        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);

        // The request runs asynchronously; the rest of onCreate does not wait for it.
        makeJsonArrayRequest();
        Log.e("favourite", "" + Constants.tempFavList.size());

        //show favourite state
        checkFav(pos);

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon itself records the state: it shows fav only after checkFav found the
                // video in favouriteList or after a click added it.
                if (checkImageResource(context, ivFav, R.drawable.fav)) {
                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList holds the items in another order, so its entry is found by url.
                    int index = Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                    // indexOf compares by identity, so it finds the very instance added or found
                    // for this row.
                    Constants.favouriteList.remove(index);
                    for (int i = 0; i < Constants.tempFavList.size(); i++) {
                        if (Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url)) {
                            Constants.tempFavList.remove(i);
                            break;
                        }
                    }

                } else {
                    ivFav.setImageResource(R.drawable.fav);
                    // The same instance goes into both lists: favouriteList decides the icon,
                    // tempFavList is what gets saved.
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));
                }
                // Every toggle rewrites the whole saved list under favlist from tempFavList.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the videoUrl field read at onCreate, not detaillist, so it shares this
                // screen's video.
                String url = "https://www.youtube.com/watch?v=" + videoUrl;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                i.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(i, "Share using"));
            }
        });

        //play in full screen
        flPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextAction tells callnextActivity which target to open: 1 plays the current
                // video, 2 a tapped related video, 3 opens the related list.
                nextAction = 1;
                callnextActivity();
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextAction = 3;
                callnextActivity();

            }
        });
    }

    private void makeJsonArrayRequest() {
        // relatedVideoList is shared statically, so the previous screen's results are dropped
        // before new ones are appended.
        Constants.relatedVideoList.clear();

        // For id abc this asks the search endpoint for up to 50 videos related to abc.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY + "&maxResults=50";
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("releted", response);
                if (response != null) {
                    try {

                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray items = jsonObj.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);

                            JSONObject j_id = c.getJSONObject("id");
                            String videoId = j_id.getString("videoId");

                            JSONObject j_snippet = c.getJSONObject("snippet");
                            String title = j_snippet.getString("title");

                            // The video id fills both id and url, and the title both name and
                            // description.
                            ListModel listModel = new ListModel(videoId, title, videoId, title);
                            Constants.relatedVideoList.add(listModel);
                        }
                        Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());
                        // With no results setVideoList is not called, so rvDetail stays null.
                        if (Constants.relatedVideoList.size() != 0) {
                            setVideoList();
                        }

                    } catch (JSONException e) {
                        // A reply lacking items, id.videoId or snippet.title stops parsing here;
                        // models added before the bad item stay in the list, but no row is set up.
                        Log.e("TAG", "Json parsing error: " + e.getMessage());
                    }

                } else {
                    Log.e("TAG", "Couldn't get json from server.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; rvDetail stays null.
                Log.e("Error in Response : ", "" + error);
            }
        });

        // A queue per call, kept in the field so onDestroy can stop it.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    public void setVideoList() {

        rvDetail = findViewById(R.id.rv_detail);
        //set recyclerview
        rvDetail.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(linearLayoutManager);
        // The related list is shown unpadded, so an adapter position indexes relatedVideoList
        // directly.
        RecyclerView.Adapter<AllAdapter.ViewHolder> adapter = new AllAdapter(context, Constants.relatedVideoList);
        rvDetail.setAdapter(adapter);
        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(DetailActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector report true on the up event of a single tap,
                // and false for the down event and for scrolls.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Every event is passed to the detector, which must see the down before it can
                // recognise the up.
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction = 2;
                    callnextActivity();
                }
                // Returning false leaves scrolling and the touch itself to the RecyclerView.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so equal states mean the
     * view shows that resource; a null context, view or drawable gives false.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;
            // From Lollipop the theme-aware overload is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constantState = ctx.getResources().getDrawable(imageResource, ctx.getTheme()).getConstantState();
            } else {
                constantState = ctx.getResources().getDrawable(imageResource).getConstantState();
            }

            if (imageView.getDrawable().getConstantState() == constantState) {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Related taps repoint detaillist; point it back at this screen's list, as onCreate
        // picks it, so Play and the heart act on this screen's video again.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
        } else {
            Constants.detaillist = Constants.list;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and stops this screen's request queue with its threads.
        adView.destroy();
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    /**
     * nextAction must be set before calling: if an interstitial is loaded it is shown, and the
     * move happens when it closes or fails, after a new ad is requested; otherwise the move
     * happens at once.
     */
    public void googleInterstitialShow() {
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();
            Constants.myApp.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Constants.myApp.loadGoogleAd();
                    callnextActivity();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Constants.myApp.loadGoogleAd();
                    callnextActivity();
                }
            });
        } else {
            callnextActivity();
        }
    }

    /**
     * Any other nextAction, such as 0, opens nothing.
     */
    private void callnextActivity() {

        //Fullscreen Activity
        if (nextAction == 1) {
            Intent i = new Intent(context, FullScreenActivity.class);
            // Case 1 leaves detaillist as it is, so pos points at this screen's video as long as
            // onRestart has restored the list.
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {
            // The player gets only a position, so detaillist is pointed at the related list for
            // tappedPosition to index.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);
        } else if (nextAction == 3) {
            // Set before the related list screen starts as well.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }


    /**
     * Sets the icon from favouriteList membership, which is by identity, as ListModel has no
     * equals.
     */
    public void checkFav(int position) {

        if (Constants.favouriteList.contains(Constants.detaillist.get(position))) {
            ivFav.setImageResource(R.drawable.fav);
        } else {
            ivFav.setImageResource(R.drawable.unfav);
        }
    }
}
