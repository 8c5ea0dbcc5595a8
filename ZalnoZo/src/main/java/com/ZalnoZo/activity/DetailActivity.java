/*
 * Shows one video picked by the "pos" extra from Constants.detaillist, which is the padded
 * favourites list when favFlag is set and the main list otherwise. It loads the video's thumbnail,
 * asks YOUTUBE_SEARCH_URL through Volley for related videos and shows them in a horizontal row.
 * The heart adds the model to or removes it from favouriteList and tempFavList, and saves
 * tempFavList under "favlist". Play, a related-row tap and More each set nextAction before calling
 * callnextActivity. The related paths repoint detaillist at relatedVideoList, and onRestart points
 * it back.
 */
package com.ZalnoZo.activity;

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

import com.ZalnoZo.R;
import com.ZalnoZo.adapter.AllAdapter;
import com.ZalnoZo.constants.Constants;
import com.ZalnoZo.model.ListModel;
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
    FrameLayout flPlay;
    ImageView ivFav, ivShare;
    Context context;
    /**
     * Index into Constants.detaillist from the "pos" extra. The heart, Play and checkFav read
     * through it.
     */
    int pos;
    TextView tvDetailTitle, tv_more;
    /**
     * Stays null until a related answer with at least one item arrives, then setVideoList sets it.
     */
    public RecyclerView rvDetail;
    String videoUrl = null, videoTitle = null;
    ProgressDialog progressDialog;
    /**
     * Adapter position of the related row last tapped; callnextActivity sends it as "pos" when
     * nextAction is 2.
     */
    int tappedPosition;
    private AdView adView;
    private RequestQueue queue;
    /**
     * Chooses what callnextActivity opens: 1 plays this video, 2 plays a related video, 3 opens
     * the related list.
     */
    int nextAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The banner is built in code, added to the container and then loaded; onDestroy releases
        // it.
        adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);
        // When opened from favourites, indexes refer to the padded paddedFavList, which has
        // placeholders every fifth slot; the favourite toggle is hidden there.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }
        context = this;
        // Without the extra this falls back to index 1. An index past the list's end makes get
        // throw here.
        pos = getIntent().getIntExtra("pos", 1);
        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;

        tvDetailTitle.setText(videoTitle);
        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);
        ImageView ivDetail = findViewById(R.id.iv_detail);
        // The thumbnail address is built from the video id kept in url.
        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);

        // Starts the related request now; its answer arrives later on the main thread and fills
        // the row.
        makeJsonArrayRequest();

        Log.e("favourite", "" + Constants.tempFavList.size());
        // Sets the heart from whether favouriteList contains this model, using the model's equals.
        checkFav(pos);

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle direction is taken from the drawable the heart shows, so the icon,
                // not the lists, decides add or remove.
                if (checkImageResource(context, ivFav, R.drawable.fav)) {
                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList holds the items in another order, so its entry is found by url.
                    // indexOf returns -1 when the item is missing, and remove(-1) then throws.
                    int index = Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                    Constants.favouriteList.remove(index);
                    // Removes only the first entry whose url matches, then stops.
                    for (int i = 0; i < Constants.tempFavList.size(); i++) {
                        if (Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url)) {
                            Constants.tempFavList.remove(i);
                            break;
                        }
                    }
                } else {
                    ivFav.setImageResource(R.drawable.fav);
                    // Both lists get the same model object, so a later indexOf on favouriteList
                    // can find it.
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));
                }
                // Saves after either branch. Only tempFavList is persisted; favouriteList lives in
                // memory.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.youtube.com/watch?v=" + videoUrl;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                i.putExtra(Intent.EXTRA_TEXT, url);
                // Wraps the send intent in a chooser, so the user picks the target app each time.
                startActivity(Intent.createChooser(i, "Share using"));
            }
        });


        flPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAction = 1;
                callnextActivity();
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextAction = 3;
                callnextActivity();
            }
        });
    }

    private void makeJsonArrayRequest() {

        // Empties the shared related list before asking, so it holds only this video's results
        // once the answer arrives.
        Constants.relatedVideoList.clear();
        // Asks for up to 50 results of type video related to this video's id.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY + "&maxResults=50";

        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("releted", response);
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray relatedArray = jsonObj.getJSONArray("items");
                        ListModel listModel;

                        for (int i = 0; i < relatedArray.length(); i++) {
                            JSONObject c1 = relatedArray.getJSONObject(i);

                            // Each item needs id.videoId and snippet.title. A missing key throws
                            // JSONException, which ends the loop: items already added stay in the
                            // list, but setVideoList is skipped.
                            JSONObject id = c1.getJSONObject("id");
                            String videoId = id.getString("videoId");

                            JSONObject snippet = c1.getJSONObject("snippet");
                            String title = snippet.getString("title");

                            // The video id fills both id and url, and the title fills both name
                            // and description.
                            listModel = new ListModel(videoId, title, videoId, title);
                            Constants.relatedVideoList.add(listModel);
                        }
                        Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());

                        // An empty answer leaves rvDetail null and the row empty.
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
                // A failed request is only logged, so the row stays empty.
                Log.e("Error in Response : ", "" + error);
            }
        });
        // This screen's own request queue, stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        queue.add(request);

    }

    /**
     * Binds the related row to Constants.relatedVideoList through AllAdapter and turns a tap on a
     * row into the nextAction 2 path.
     */
    public void setVideoList() {
        rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new AllAdapter(context, Constants.relatedVideoList);
        rvDetail.setAdapter(adapter);

        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so onTouchEvent reports true only on the up event of a
            // tap, not on a down or a scroll.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // Reads the tapped row's adapter position, which indexes relatedVideoList
                    // through the same adapter.
                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction = 2;
                    callnextActivity();
                }
                // Never intercepts the gesture, so the row still scrolls normally.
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
     * Compares ConstantState objects: drawables inflated from the same resource share one, so the
     * same resource id gives the same state. Returns false when the context, view or drawable is
     * null.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;
            // On API 21 and up, the theme-aware getDrawable overload is used.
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
        // queue is set in onCreate through makeJsonArrayRequest, so it exists by now.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * When the ad is loaded, this shows it and attaches a listener that loads a fresh ad and then
     * continues to callnextActivity on close or load failure; otherwise it continues at once.
     * loadGoogleAd replaces mInterstitialAd, so the listener stays on the ad that was shown.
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
     * Any other nextAction value, including the initial 0, does nothing.
     */
    private void callnextActivity() {
        if (nextAction == 1) {
            Intent i = new Intent(context, FullScreenActivity.class);
            // Sends this screen's pos, which indexes detaillist; onRestart has pointed detaillist
            // back at this screen's list.
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {
            // FullScreenActivity reads Constants.detaillist, so it is switched to the
            // related list before starting it.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);
        } else if (nextAction == 3) {
            Constants.detaillist = Constants.relatedVideoList;
            // RelatedVideoActivity gets no extra and reads the repointed detaillist.
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }

    /**
     * The heart's starting image, which the click handler later reads to decide whether to add or
     * remove.
     */
    public void checkFav(int position) {
        if (Constants.favouriteList.contains(Constants.detaillist.get(position))) {
            ivFav.setImageResource(R.drawable.fav);
        } else {
            ivFav.setImageResource(R.drawable.unfav);
        }
    }
}
