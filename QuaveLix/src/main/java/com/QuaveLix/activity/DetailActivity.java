/*
 * Shows one video from whichever list Constants.detaillist points to at the intent's pos: title,
 * thumbnail, a heart toggle, share and play, plus a horizontal row of related videos fetched from
 * the YouTube search endpoint. The heart updates favouriteList and tempFavList and saves
 * tempFavList after each tap. Play, a tap on a related video and "more" each set nextAction and go
 * through callnextActivity; the last two first repoint detaillist to relatedVideoList, and
 * onRestart points it back so this screen's own video is used again. The related request clears
 * the shared related list and refills it when its answer arrives.
 */
package com.QuaveLix.activity;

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

import com.QuaveLix.R;
import com.QuaveLix.adapter.AllAdapter;
import com.QuaveLix.constants.Constants;
import com.QuaveLix.model.ListModel;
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
     * Holds the video's YouTube id; it goes into the thumbnail, watch and search URLs.
     */
    String videoUrl = null;
    String videoTitle = null;
    TextView tvDetailTitle;
    ImageView ivFav;
    ImageView ivShare;
    FrameLayout flPlay;
    Context context;
    /**
     * Index into Constants.detaillist, as chosen in onCreate.
     */
    int pos;
    public RecyclerView rvDetail;
    private AdView adView;
    private RequestQueue queue;

    /**
     * Adapter position of the last tapped related video, sent as pos when nextAction is 2.
     */
    int tappedPosition;
    /**
     * 1 plays this video, 2 plays the tapped related video, 3 opens the full related list; any
     * other value makes callnextActivity start nothing.
     */
    int nextAction = 0;
    ProgressDialog progressDialog;
    TextView tv_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

// Add the ad view to your activity layout
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();


        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);

        // When opened from favourites, rows come from the padded favourites list and the heart is
        // hidden, so it cannot be toggled there.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }

        context = this;

        // With no extra, pos is 1, the first real row, since row 0 of the padded lists is a blank
        // slot.
        pos = getIntent().getIntExtra("pos", 1);

        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;

        tvDetailTitle.setText(videoTitle);
        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);

        ImageView ivDetail = findViewById(R.id.iv_detail);
        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context)
                .load(url)
                .into(ivDetail);
        makeJsonArrayRequest();
        Log.e("favourite", "" + Constants.tempFavList.size());
        // Sets the heart icon from favouriteList before any tap; the click handler below treats
        // that icon as the favourite state.
        checkFav(pos);

        ivFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The icon showing is the only record of the state here, so it is compared with
                // the fav drawable.
                if (checkImageResource(context, ivFav, R.drawable.fav)) {
                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList holds the entries in another order, so its entry is found by url.
                    int index = Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                    // indexOf matches by identity, so this removes the very object added when it
                    // was favourited.
                    Constants.favouriteList.remove(index);
                    for (int i = 0; i < Constants.tempFavList.size(); i++) {
                        if (Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url)) {
                            Constants.tempFavList.remove(i);
                            break;
                        }
                    }
                } else {
                    ivFav.setImageResource(R.drawable.fav);
                    // The same object goes into both lists, so identity lookups in favouriteList
                    // keep finding it.
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));

                }
                // Only tempFavList is saved; favouriteList lives only in memory.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // videoUrl holds just the id, so it is appended to the watch link.
                String url = "https://www.youtube.com/watch?v=" + videoUrl;

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT,
                        "Sharing URL");
                i.putExtra(Intent.EXTRA_TEXT, url);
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
        // Cleared before the request so this screen's answer is not appended to results from an
        // earlier screen; any screen still showing this shared list sees it empty until the answer
        // arrives.
        Constants.relatedVideoList.clear();


        // Asks for up to 50 videos related to this video's id, with snippet data for the titles.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY + "&maxResults=50";
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("releted", response);
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);

                        // Getting JSON Array node
                        JSONArray items = jsonObj.getJSONArray("items");

                        // Each item needs id.videoId and snippet.title; a missing key throws,
                        // which is caught below, keeping the items added so far but never setting
                        // up the row.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);

                            JSONObject id = c.getJSONObject("id");
                            String videoId = id.getString("videoId");
                            JSONObject snippet = c.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            // The video id serves as both id and url, and the title as both name
                            // and description.
                            ListModel listModel = new ListModel(videoId, title, videoId, title);
                            Constants.relatedVideoList.add(listModel);

                        }
                        Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());

                        // With no results the recycler is never set up, so taps and nextAction 2
                        // cannot happen.
                        if (Constants.relatedVideoList.size() != 0) {
                            setVideoList();
                        }


                    } catch (final JSONException e) {

                        Log.e("TAG", "Json parsing error: " + e.getMessage());

                    }

                } else {

                    Log.e("TAG", "Couldn't get json from server.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error in Response : ", "" + error);
            }
        });
        // Each screen makes its own queue, which onDestroy stops.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    public void setVideoList() {

        // Called only after results arrive, so rvDetail stays null until then; the tests wait on
        // exactly that.
        rvDetail = findViewById(R.id.rv_detail);

        rvDetail.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvDetail.setLayoutManager(linearLayoutManager);

        // The adapter holds the shared related list itself, so a later clear on another detail
        // screen empties this row too.
        RecyclerView.Adapter adapter = new AllAdapter(context, Constants.relatedVideoList);

        rvDetail.setAdapter(adapter);
        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {


            // Answers true only for a single tap's up event, so drags and flings do not count as
            // taps.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {

                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                // Each intercepted event goes to the detector; a down followed by an up on the
                // same row makes it return true on the up.
                if (childView != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(childView);
                    nextAction = 2;
                    callnextActivity();
                }

                // Always false, so the RecyclerView still gets the events and can scroll.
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
     * Compares ConstantState by reference; drawables loaded from one resource share its cached
     * ConstantState, so a match means the view shows that resource. A null context, view or
     * drawable yields false.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;

        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;

            // On API 21 and later the theme-aware overload is used.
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
        // The action bar's up arrow acts as back, returning to whichever screen started this one.
        onBackPressed();
        return true;
    }

    /**
     * When the interstitial is loaded, it is shown and callnextActivity runs after it closes or
     * fails, with a fresh ad requested each time; otherwise the next screen starts at once.
     * nextAction must already be set. Each call replaces the ad's listener.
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

    private void callnextActivity() {

        if (nextAction == 1) {
            Intent i = new Intent(context, FullScreenActivity.class);
            // This video's own position, in the list detaillist points to, which is unchanged for
            // Play.
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {

            // Repointed before starting, so the tapped position indexes the related list rather
            // than this screen's list.
            Constants.detaillist = Constants.relatedVideoList;

            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);
        } else if (nextAction == 3) {
            // Repointed the same way before the related list screen opens.
            Constants.detaillist = Constants.relatedVideoList;


            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }

    }

    /**
     * Sets the icon from favouriteList membership, which is by identity, as ListModel has no
     * equals.
     */
    public void checkFav(int pos) {


        if (Constants.favouriteList.contains(Constants.detaillist.get(pos))) {

            ivFav.setImageResource(R.drawable.fav);

        } else {
            ivFav.setImageResource(R.drawable.unfav);
        }


    }


}
