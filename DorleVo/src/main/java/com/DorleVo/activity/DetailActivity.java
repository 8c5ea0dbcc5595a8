/*
 * Shows one video, chosen by the "pos" extra from Constants.detaillist, which onCreate first
 * points at the favourites or main list according to Constants.favFlag. It loads a banner and
 * requests up to 50 related videos, filling Constants.relatedVideoList and then a horizontal row
 * built from it. Play, a related-row tap and the "more" link each set nextAction and go through
 * callnextActivity, which repoints detaillist where needed before starting the next screen;
 * onRestart points it back. The heart toggles the item in favouriteList, matched by identity, and
 * in tempFavList, matched by url, then stores tempFavList under "favlist".
 */
package com.DorleVo.activity;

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

import com.DorleVo.R;
import com.DorleVo.adapter.AllAdapter;
import com.DorleVo.constants.Constants;
import com.DorleVo.model.ListModel;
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
    Context context;
    ImageView ivShare;
    ImageView ivFav;
    TextView tvDetailTitle;
    TextView tv_more;
    FrameLayout flPlay;
    /**
     * Index into detaillist. The heart and Play handlers read it again after onCreate, so
     * detaillist must point at this screen's list whenever they run.
     */
    int pos;
    private AdView adView;
    private RequestQueue queue;


    /**
     * Adapter position of the last related-row tap, which mode 2 passes to the player.
     */
    int tappedPosition;

    public RecyclerView rvDetail;
    /**
     * Holds the video id; the thumbnail, the related search and the share link are all built from
     * it.
     */
    String videoUrl = null;
    String videoTitle = null;
    int nextAction = 0;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // FB Banner :
        adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);

        // Favourites are indexed in the padded list, the one whose positions the favourites screen
        // sends; the heart is hidden there.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }

        context = this;

        // Defaults to 1, the first video row when row 0 is a blank slot; a pos pointing at a blank
        // would give an empty title and url.
        pos = getIntent().getIntExtra("pos", 1);

        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;
        tvDetailTitle.setText(videoTitle);

        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);

        ImageView ivDetail = findViewById(R.id.iv_detail);

        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);

        // Sent before the handlers are wired up; Volley delivers the answer later on the main
        // thread.
        makeJsonArrayRequest();

        Log.e("favourite", "" + Constants.tempFavList.size());

        checkFav(pos);

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawable currently shown is the saved state: fav means the video is saved,
                // so this click removes it.
                if (checkImageResource(context, ivFav, R.drawable.fav)) {
                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList's entry is found by url, as it holds the items in another
                    // order. If the item is not found the index is -1 and remove throws.
                    int index = Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                    Constants.favouriteList.remove(index);
                    for (int i = 0; i < Constants.tempFavList.size(); i++) {
                        if (Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url)) {
                            Constants.tempFavList.remove(i);
                            break;
                        }
                    }

                } else {
                    ivFav.setImageResource(R.drawable.fav);
                    // The same model object goes into both lists, so the identity check in
                    // checkFav finds it for this list's rows.
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));
                }

                // The whole tempFavList is written after every click, replacing the stored
                // favourites.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.youtube.com/watch?v=" + videoUrl;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");

                shareIntent.putExtra(Intent.EXTRA_TEXT, url);

                startActivity(Intent.createChooser(shareIntent, "Share using"));

            }
        });

        flPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // nextAction tells callnextActivity which action was chosen: 1 play this video, 2
                // play a related one, 3 open the related list.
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
        // Cleared before the request so the list holds only this screen's results; the adapter
        // built later wraps this same list object.
        Constants.relatedVideoList.clear();

        // YouTube Data API search by related video id; maxResults=50 caps the row.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId="+videoUrl+"&type=video&key="+Constants.YOUTUBE_API_KEY+"&maxResults=50";

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("releted", response);

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray items = jsonObject.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    // A missing "id", "videoId", "snippet" or "title" throws
                                    // JSONException and skips the remaining items, but items
                                    // already added stay in the list.
                                    JSONObject c = items.getJSONObject(i);
                                    String id = c.getJSONObject("id").getString("videoId");

                                    JSONObject snippet = c.getJSONObject("snippet");
                                    String title = snippet.getString("title");


                                    // The id doubles as url, because the adapters and the player
                                    // read the video id from url; the title doubles as
                                    // description.
                                    ListModel listModel = new ListModel(id, title,id,title);
                                    Constants.relatedVideoList.add(listModel);
                                }

                                Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());

                                // The row is built only when at least one result arrived, so
                                // rvDetail stays null otherwise.
                                if (Constants.relatedVideoList.size() != 0) {
                                 setVideoList();
                                }

                            } catch (JSONException e) {
                                Log.e("TAG", "Json parsing error: " + e.getMessage());
                            }
                        } else
                            Log.e("TAG", "Couldn't get json from server.");
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error in Response : ", "" + error);
            }
        });

        // Initialize the RequestQueue
        queue = Volley.newRequestQueue(this);
        // Each screen creates its own queue, which onDestroy stops.
        queue.add(request);


    }

    public void setVideoList() {


        // rvDetail is set only here, so code that reads it must wait until related results have
        // arrived.
        rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(linearLayoutManager);
        RecyclerView.Adapter mAdapter = new AllAdapter(context, Constants.relatedVideoList);
        rvDetail.setAdapter(mAdapter);

        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Used only to recognise a completed single tap: onSingleTapUp returning true makes
            // onTouchEvent report true on the up event.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // Every event is fed to the detector, but only a tap landing on a row opens the
                // player. Returning false leaves scrolling to RecyclerView.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // The adapter position equals the index in relatedVideoList, which mode 2
                    // makes the player's list.
                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction = 2;
                    callnextActivity();
                }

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
     * Compares drawables through their ConstantState, which drawables loaded from the same
     * resource share, so identity equality tells whether imageView shows imageResource. Returns
     * false when the context, the view or its drawable is null.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;

        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;

            // The theme-aware getDrawable overload is available from API 21.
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
        // The up arrow behaves like the back button, so the previous screen is resumed rather than
        // recreated.
        onBackPressed();
        return true;
    }

    //Google Interstitial Ad Show
    public void googleInterstitialShow() {
        // Shows the interstitial only if it has loaded, and opens the chosen screen once it closes
        // or fails; either way a new ad is requested. With no ad ready, the next screen opens at
        // once.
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
     * Dispatches on nextAction; any other value does nothing. Modes 2 and 3 repoint detaillist at
     * the related videos so the next screen indexes that list.
     */
    private void callnextActivity() {
        if (nextAction == 1) {
            Intent i = new Intent(context, FullScreenActivity.class);
            // pos still indexes detaillist, which onCreate or onRestart pointed at this screen's
            // list.
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {
            // The player will index relatedVideoList using tappedPosition.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);

        } else if (nextAction == 3) {
            // RelatedVideoActivity points detaillist at its own padded list before it opens the
            // player, so its positions index that list.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }

    public void checkFav(int position){
        // ListModel has no equals, so membership is by identity, and it drives the favourite icon.
        if(Constants.favouriteList.contains(Constants.detaillist.get(position))){
            ivFav.setImageResource(R.drawable.fav);
        }else{
            ivFav.setImageResource(R.drawable.unfav);
        }
    }
}
