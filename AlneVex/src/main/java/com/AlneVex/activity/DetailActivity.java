/*
 * Shows one video picked by index from the shared list in Constants, with its thumbnail, title, a
 * heart toggle, a share button, a play area and a horizontal row of related videos. onCreate sets
 * Constants.detaillist from favFlag, either the padded favourites or the browsed list, and reads
 * the entry at the "pos" extra. The related row is fetched from the YouTube search endpoint
 * through a Volley queue that makeJsonArrayRequest creates and onDestroy stops. callnextActivity
 * points detaillist at relatedVideoList before opening the player or the related screen with an
 * index into it, and onRestart points it back. Heart taps keep favouriteList, which matches by
 * identity, and tempFavList, which holds saved copies, in step, then store tempFavList.
 */
package com.AlneVex.activity;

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

import com.AlneVex.R;
import com.AlneVex.adapter.AllAdapter;
import com.AlneVex.constants.Constants;
import com.AlneVex.model.ListModel;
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

    /**
     * videoUrl holds a bare YouTube video id, not a full link. It is put into the thumbnail path,
     * the share link and the relatedToVideoId query.
     */
    String videoUrl = null, videoTitle = null;
    TextView tvDetailTitle, tv_more;
    Context context;
    public RecyclerView rvDetail;
    FrameLayout flPlay;
    ProgressDialog progressDialog;
    /**
     * pos indexes Constants.detaillist for this screen's video. tappedPosition is the adapter
     * position of the last tapped related row and is used by nextAction 2.
     */
    int pos, tappedPosition;
    ImageView ivFav, ivShare;
    /**
     * Set just before each callnextActivity call to choose the target; 0 opens nothing.
     */
    int nextAction = 0;
    private AdView adView;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);

        // In favourites mode the heart is hidden, so only the browsed list can be toggled from
        // here.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }

        context = this;
        // Without a "pos" extra the index is 1, and get throws when pos is past the list's end.
        // ListActivity sends only positions not divisible by 5, so pos lands on a real item, not a
        // blank placeholder.
        pos = getIntent().getIntExtra("pos", 1);
        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;
        tvDetailTitle.setText(videoTitle);
        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);

        final ImageView ivDetail = findViewById(R.id.iv_detail);
        // The thumbnail path is built from the video id, so it needs no API call.
        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);

        // The request is asynchronous, so the related row appears later, inside onResponse.
        makeJsonArrayRequest();

        Log.e("favourite", Constants.tempFavList.size() + "");

        // Sets the heart's starting image, which the click handler then reads back as its on/off
        // state.
        checkFav(pos);

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shown drawable is the toggle's only state: if it is fav, this tap removes
                // the item; otherwise it adds it.
                if (checkImageResource(context, ivFav, R.drawable.fav)) {

                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList holds saved copies in the order they were hearted, so its entry
                    // is found by url; indexOf returns -1 when the item is absent, which makes
                    // remove throw.
                    int indexToRemove = Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                    Constants.favouriteList.remove(indexToRemove);
                    for (int i = 0; i < Constants.tempFavList.size(); i++) {
                        if (Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url)) {
                            Constants.tempFavList.remove(i);
                            break;
                        }
                    }
                } else {

                    // The same instance goes into both lists, so checkFav's identity lookup finds
                    // it again while this list lives.
                    ivFav.setImageResource(R.drawable.fav);
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));
                }

                // Runs after either branch. It passes tempFavList under the key "favlist", which
                // ListActivity reads back through getArrayList_to_Shared_Prefs.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared text is the public watch link for the video id.
                String shareBody = "https://www.youtube.com/watch?v=" + videoUrl;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        flPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play opens the full-screen player at pos in the current detaillist.
                nextAction = 1;
                callnextActivity();
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "More" opens the related screen over relatedVideoList.
                nextAction = 3;
                callnextActivity();
            }
        });

    }

    private void makeJsonArrayRequest() {
        // relatedVideoList is shared and static, so it is emptied first. Results from an earlier
        // detail screen then do not mix into this one.
        Constants.relatedVideoList.clear();
        // Asks for up to 50 videos related to this id, with their snippet part.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY + "&maxResults=50";

        StringRequest strReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("releted", response);
                if (response != null) {
                    try {
                        JSONObject output = new JSONObject(response);
                        JSONArray items = output.getJSONArray("items");

                        // Each item gives id.videoId and snippet.title. The model stores the id as
                        // both id and url, and the title as both name and description, so url is a
                        // bare id here too.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);
                            JSONObject id = c.getJSONObject("id");

                            String videoId = id.getString("videoId");
                            JSONObject snippet = c.getJSONObject("snippet");
                            String title = snippet.getString("title");

                            ListModel listModel = new ListModel(videoId, title, videoId, title);
                            Constants.relatedVideoList.add(listModel);
                        }

                        Log.e("relatedVideoList ::", Constants.relatedVideoList.size() + "");

                        // An empty result leaves the row unset. A parse error part way through
                        // keeps the items already added but skips setVideoList.
                        if (Constants.relatedVideoList.size() != 0) {
                            setVideoList();
                        }

                    } catch (JSONException e) {
                        Log.e("TAG", "Json parsing error: " + e.getMessage());
                    }
                } else {
                    Log.e("TAG", "Couldn't get json from server.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error in Response : ", error + "");
            }
        });
        // This screen's own Volley queue, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);

    }

    /**
     * Binds relatedVideoList to a horizontal RecyclerView. A tap on a row stores its position and
     * opens the player with nextAction 2.
     */
    public void setVideoList() {

        rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(linearLayoutManager);
        RecyclerView.Adapter<AllAdapter.ViewHolder> adapter = new AllAdapter(context, Constants.relatedVideoList);
        rvDetail.setAdapter(adapter);

        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {


            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // The detector reports true only on a single tap-up, so drags and flings do not
                // open anything.
                if (child != null && gestureDetector.onTouchEvent(e)) {

                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction = 2;
                    callnextActivity();
                }

                // Returning false leaves the event with the RecyclerView, so scrolling still works
                // after a tap is handled.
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
     * Reports whether imageView currently shows imageResource. It returns false when ctx, the view
     * or its drawable is null. From Lollipop on, the resource is loaded with the context's theme.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constantState = ctx.getResources().getDrawable(imageResource, ctx.getTheme()).getConstantState();
            } else {
                constantState = ctx.getResources().getDrawable(imageResource).getConstantState();
            }
            // Drawables loaded from the same resource normally share one ConstantState, so equal
            // references mean the view shows that resource.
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
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, returning to the previous screen instead of creating a new one.
        onBackPressed();
        return true;
    }

    //Admob
    public void googleInterstitialShow() {
        // A loaded interstitial is shown, and navigation waits for its close or failure callback,
        // which also requests the next ad. Otherwise navigation happens at once.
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
     * nextAction picks the target: 1 plays the current video, 2 plays the tapped related video, 3
     * opens the full related list. Other values do nothing.
     */
    private void callnextActivity() {
        if (nextAction == 1) {
            Intent i = new Intent(context, FullScreenActivity.class);
            // Index into the current detaillist, which onCreate or onRestart chose.
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {
            // The player receives tappedPosition as an index into relatedVideoList, so detaillist
            // is pointed there first. onRestart undoes this when the user comes back.
            Constants.detaillist = Constants.relatedVideoList;

            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);

        } else if (nextAction == 3) {
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }

    /**
     * ListModel has no equals, so membership is by identity: only the instance ListActivity put
     * in favouriteList matches.
     */
    public void checkFav(int position) {
        // In favourites mode the hidden heart is still set; the result only shows in the browse
        // list.
        if (Constants.favouriteList.contains(Constants.detaillist.get(position))) {
            ivFav.setImageResource(R.drawable.fav);
        } else {
            ivFav.setImageResource(R.drawable.unfav);
        }
    }
}
