/*
 * Shows one video from a shared list, chosen by the pos extra: its title, thumbnail and a heart
 * that toggles the video in two favourite lists and saves one of them to shared preferences.
 * onCreate also asks the search endpoint for up to 50 related videos and, when any arrive, fills a
 * horizontal row with them. Play, More and taps in that row all set nextAction and call
 * callnextActivity, which may repoint the shared Constants.detaillist before starting the next
 * screen; onRestart points it back, so list reads stay in step with this screen.
 */
package com.TortaLix.activity;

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

import com.TortaLix.R;
import com.TortaLix.adapter.AllAdapter;
import com.TortaLix.constants.Constants;
import com.TortaLix.model.ListModel;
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
    Context context;
    /**
     * pos indexes Constants.detaillist as chosen in onCreate; tappedPosition is the adapter
     * position last tapped in the related row.
     */
    int pos, tappedPosition;
    /**
     * Stays null until a non-empty related answer reaches setVideoList.
     */
    public RecyclerView rvDetail;
    TextView tvDetailTitle, tv_more;
    ImageView ivFav, ivShare;
    ProgressDialog progressDialog;
    FrameLayout flPlay;
    String videoUrl = null;
    String videoTitle = null;
    /**
     * Stays 0 until a click sets it, and callnextActivity opens nothing for 0.
     */
    int nextAction = 0;
    private AdView adView;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The banner is added to the layout's container and loaded at once; onDestroy releases it.
        adView = new AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);
        // detaillist has to be chosen before pos is used. When opened from favourites, pos indexes
        // paddedFavList, which has an empty row at every fifth slot. Otherwise it indexes
        // Constants.list.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }
        context = DetailActivity.this;
        // Without a pos extra, position 1 is shown.
        pos = getIntent().getIntExtra("pos", 1);
        // Name and id are copied into fields here, so later repointing of detaillist does not
        // change what Share and the thumbnail use.
        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;
        tvDetailTitle.setText(videoTitle);
        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);
        ImageView ivDetail = findViewById(R.id.iv_detail);
        // videoUrl holds a video id, so it slots into the thumbnail path: for id abc the image is
        // …/vi/abc/hqdefault.jpg.
        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);
        makeJsonArrayRequest();
        Log.e("favourite", "" + Constants.tempFavList.size());
        // Sets the heart's starting drawable, which the click handler below reads back as the
        // favourite state.
        checkFav(pos);
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown drawable is the only record of the state: fav means the video is a
                // favourite right now.
                if (checkImageResource(DetailActivity.this, ivFav, R.drawable.fav)) {
                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList holds favourites in another order, so its entry is found by
                    // url. indexOf returns -1 if the item is missing, and remove(-1) would then
                    // throw.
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
                    // favouriteList gets this exact instance, which checkFav and the removal look
                    // for; tempFavList is the list that gets saved.
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));
                }
                // Runs after either branch and rewrites the whole saved list under favlist on
                // every toggle.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoUrl is set once in onCreate, so the link names this screen's video even
                // after a related tap.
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
                // nextAction tells callnextActivity which target to open: 1 plays this video, 2
                // plays a tapped related video, 3 opens the related list.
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
        // Cleared before the request so the results of an earlier detail screen do not mix with
        // this video's.
        Constants.relatedVideoList.clear();
        // relatedToVideoId takes this screen's video id and maxResults caps the answer at 50
        // items; for id abc the query begins ?part=snippet&relatedToVideoId=abc.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY + "&maxResults=50";
        StringRequest request = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("releted", response);
                        if (response != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                JSONArray items = jsonObj.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject c = items.getJSONObject(i);
                                    JSONObject jsonId = c.getJSONObject("id");
                                    String id = jsonId.getString("videoId");
                                    JSONObject jsonSnippet = c.getJSONObject("snippet");
                                    String title = jsonSnippet.getString("title");
                                    // The id fills both id and url, and the title fills both name
                                    // and description.
                                    ListModel listModel = new ListModel(id, title, id, title);
                                    Constants.relatedVideoList.add(listModel);
                                }
                                Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());
                                // With no items the row is never set up and rvDetail stays null.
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, and the row stays empty.
                        Log.e("Error in Response : ", "" + error);
                    }
                }
        );
        // This screen's own Volley queue, stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    public void setVideoList() {
        rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(linearLayoutManager);
        // tappedPosition from this row is later used as an index into relatedVideoList, so this
        // adapter's positions have to match that list's.
        RecyclerView.Adapter adapter = new AllAdapter(context, Constants.relatedVideoList);
        rvDetail.setAdapter(adapter);
        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Answers true only for a finished single tap, so a drag or fling through the row does
            // not open a video.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Every event goes to the detector, and only the up event of a tap returns true; a
                // video opens only when that event lands on a child.
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction = 2;
                    callnextActivity();
                }
                // Returning false leaves every event to the RecyclerView, so scrolling keeps
                // working even on a tap.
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
     * True only when the view shows this resource: drawables loaded from one resource share a
     * ConstantState, so comparing references tells this icon from the other. A null context, view
     * or drawable gives false.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;
            // The theme-taking getDrawable exists from Lollipop on; older versions use the
            // one-argument form.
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
        // makeJsonArrayRequest always sets queue and onCreate always calls it, so queue is set by
        // the time the screen is destroyed.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back: this screen finishes and the one below shows again, with no new
        // activity started.
        onBackPressed();
        return true;
    }

    public void googleInterstitialShow() {
        // With an ad loaded, the listener goes on to the next screen when the ad closes or fails
        // and starts loading a replacement; with none loaded, the next screen opens at once.
        // nextAction must be set before this is called.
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
            // pos goes along unchanged, and detaillist is still this screen's list as onCreate or
            // onRestart left it, so the player gets this video.
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {
            // detaillist is switched to the related list before leaving, so that
            // FullScreenActivity reads tappedPosition against that list.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);
        } else if (nextAction == 3) {
            Constants.detaillist = Constants.relatedVideoList;
            // No pos extra is sent to the related list.
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }

    /**
     * The parameter shadows the field pos; onCreate passes the same value.
     */
    public void checkFav(int pos) {
        // contains relies on ListModel equality. With no equals override, only the same
        // instance added from Constants.list matches.
        if (Constants.favouriteList.contains(Constants.detaillist.get(pos))) {
            ivFav.setImageResource(R.drawable.fav);
        } else {
            ivFav.setImageResource(R.drawable.unfav);
        }
    }
}
