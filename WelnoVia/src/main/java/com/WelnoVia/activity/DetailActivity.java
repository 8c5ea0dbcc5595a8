/*
 * Shows one video, picked by the "pos" extra from whichever shared list Constants.favFlag selects,
 * with its thumbnail, a favourite heart, share and play controls, and a horizontal row of up to 50
 * related videos fetched from the search endpoint. The screen and the ones it opens share state
 * through statics: Constants.detaillist points at the list the current index refers to, and play,
 * a related tap and "more" all go through callnextActivity, which repoints detaillist when the
 * index comes from the related list. onRestart points it back when the user returns. The heart
 * changes favouriteList and tempFavList together and saves tempFavList under "favlist" after every
 * click.
 */
package com.WelnoVia.activity;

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

import com.WelnoVia.R;
import com.WelnoVia.adapter.AllAdapter;
import com.WelnoVia.constants.Constants;
import com.WelnoVia.model.ListModel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {
    TextView tvDetailTitle, tv_more;
    ImageView ivShare;
    ImageView ivFav;
    FrameLayout flPlay;
    /**
     * videoUrl holds the video id from the model's url field; the thumbnail, the share link and
     * the related search are all built from it.
     */
    String videoUrl = null, videoTitle = null;
    /**
     * Index into Constants.detaillist as picked in onCreate; Play passes it on.
     */
    int pos;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Null until a related search returns at least one video; setVideoList is its only assignment.
     */
    public RecyclerView rvDetail;
    /**
     * tappedPosition is the adapter position of the last related tap.
     */
    int tappedPosition, nextAction = 0;
    private com.facebook.ads.AdView adView;
    /**
     * Created in makeJsonArrayRequest and stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A 50 dp banner from the ads library, added to banner_container and loaded at once;
        // onDestroy destroys it.
        adView = new com.facebook.ads.AdView(this, getString(R.string.fbBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        tvDetailTitle = findViewById(R.id.tv_detail_title);
        tv_more = findViewById(R.id.tv_more);
        ivFav = findViewById(R.id.iv_fav);
        ivShare = findViewById(R.id.iv_share);
        flPlay = findViewById(R.id.fl_detail_play);
        // favFlag picks the source list. Favourites come from the padded paddedFavList, so pos
        // refers to a padded slot. Otherwise it refers to Constants.list.
        if (Constants.favFlag) {
            Constants.detaillist = Constants.paddedFavList;
            ivFav.setVisibility(View.GONE);
        } else {
            Constants.detaillist = Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }
        context = this;
        // Defaults to 1, the first real row when row 0 is a blank slot; an index past the end of
        // the list makes get throw.
        pos = getIntent().getIntExtra("pos", 1);
        videoTitle = Constants.detaillist.get(pos).name;
        videoUrl = Constants.detaillist.get(pos).url;
        tvDetailTitle.setText(videoTitle);
        getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);
        ImageView ivDetail = findViewById(R.id.iv_detail);
        // The thumbnail URL is built from the id; Glide loads it asynchronously into the header
        // image.
        String url = "http://img.youtube.com/vi/" + videoUrl + "/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);
        // Starts the related search; its answer arrives later on the main thread, after onCreate
        // has returned.
        makeJsonArrayRequest();
        Log.e("favourite", "" + Constants.tempFavList.size());
        // The heart starts as fav only if this exact model object is in favouriteList.
        checkFav(pos);
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart's own drawable is the favourite state; there is no separate flag, so
                // the click reads it back.
                if (checkImageResource(context, ivFav, R.drawable.fav)) {
                    ivFav.setImageResource(R.drawable.unfav);
                    // tempFavList holds the items in another order, so its entry is found by url.
                    int index = Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                    Constants.favouriteList.remove(index);
                    // Stops at the first match, so one click removes at most one entry even if a
                    // url repeats.
                    for (int i = 0; i < Constants.tempFavList.size(); i++) {
                        if (Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url)) {
                            Constants.tempFavList.remove(i);
                            break;
                        }
                    }
                } else {
                    ivFav.setImageResource(R.drawable.fav);
                    // The same instance goes into both lists: favouriteList is later matched by
                    // identity, tempFavList by url.
                    Constants.favouriteList.add(Constants.detaillist.get(pos));
                    Constants.tempFavList.add(Constants.detaillist.get(pos));
                }
                // The whole tempFavList is saved after either branch, so the stored favourites
                // follow every click.
                Constants.saveArrayList_to_Shared_Prefs(context, Constants.tempFavList, "favlist");
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is built from the id alone, whichever list the screen came from.
                String url = "https://www.youtube.com/watch?v=" + videoUrl;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                i.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(i, "Share using"));
            }
        });

        flPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextAction records which control was used, and callnextActivity branches on it: 1
                // is play, 2 is a related-item tap, 3 is "more".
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
        // Cleared before the request so the list holds only this video's results; because it is
        // shared, any screen reading it sees it empty until the answer lands.
        Constants.relatedVideoList.clear();
        // Asks for up to 50 videos related to this id, limited to type video.
        String URL = Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY + "&maxResults=50";
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("releted", response);
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A reply without items throws JSONException and is only logged; rvDetail
                        // then stays null.
                        JSONArray items = json.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);
                            // Each item yields a videoId and a title; the model uses the id as
                            // both id and url and the title as both name and description, so url
                            // holds an id here as it does elsewhere.
                            String id = c.getJSONObject("id").getString("videoId");
                            String title = c.getJSONObject("snippet").getString("title");
                            ListModel listModel = new ListModel(id, title, id, title);
                            Constants.relatedVideoList.add(listModel);
                        }
                        Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());
                        // An empty answer leaves the row unset and rvDetail null.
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
                // Network and HTTP errors are only logged; the row is never built.
                Log.e("Error in Response : ", "" + error);

            }
        });
        // This screen's own request queue, stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    public void setVideoList() {
        // Looked up here and not in onCreate, so rvDetail becomes non-null only once a non-empty
        // answer has arrived.
        rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared relatedVideoList itself, the same list callnextActivity
        // points detaillist at for a related tap.
        RecyclerView.Adapter adapter = new AllAdapter(context, Constants.relatedVideoList);
        rvDetail.setAdapter(adapter);
        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so the detector's onTouchEvent returns true on the up
            // event of a tap and not for drags or flings.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Needs both a row under the finger and a completed tap; touches in the gaps
                // between rows start nothing.
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction = 2;
                    callnextActivity();

                }
                // Always returns false, so the RecyclerView keeps scrolling and its rows keep
                // their own touch handling.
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
     * Compares ConstantState objects by reference, relying on Resources handing out drawables of
     * one id that share a ConstantState; a null context, view or drawable gives false.
     */
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;
            // The theme-aware overload exists from Lollipop on; older devices use the one without
            // a theme.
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
        // The action bar's up arrow acts as Back and returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    /**
     * Shows the loaded interstitial first and carries on with callnextActivity once it is closed
     * or fails; if none is loaded, it carries on at once. nextAction must already be set, since
     * callnextActivity reads it.
     */
    public void googleInterstitialShow() {
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();
            // After either event a new ad is requested so that one is ready next time.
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
        } else callnextActivity();
    }

    /**
     * Any nextAction value other than 1, 2 or 3 does nothing.
     */
    private void callnextActivity() {
        if (nextAction == 1) {
            // Play passes pos, an index into whatever list detaillist points at right now.
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", pos);
            startActivity(i);
        } else if (nextAction == 2) {
            // detaillist switches to the related list before the start, so tappedPosition and the
            // list it came from stay together until onRestart switches it back.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos", tappedPosition);
            startActivity(i);
        } else if (nextAction == 3) {
            // "More" also switches detaillist to the related list, so the opened screen and any
            // tap on it work on related videos.
            Constants.detaillist = Constants.relatedVideoList;
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }

    public void checkFav(int position) {
        // ListModel has no equals, so contains matches only the same instance that was added to
        // favouriteList.
        if (Constants.favouriteList.contains(Constants.detaillist.get(position))) {
            // Only sets the heart image; nothing is saved here.
            ivFav.setImageResource(R.drawable.fav);
        } else ivFav.setImageResource(R.drawable.unfav);
    }
}
