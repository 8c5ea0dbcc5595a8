/*
 * Shows one video and lets the user favourite, share or play it and browse related videos.
 * onCreate reads the row index pos from the intent, points the shared Constants.detaillist at the
 * padded favourites or the main list, and shows that row's title and thumbnail. A Volley request
 * to the search URL fills relatedVideoList, and a non-empty answer builds a horizontal row from
 * it. Play, a related-row tap and More each set nextAction and go through callnextActivity; the
 * latter two repoint detaillist at relatedVideoList so the next screen reads it, and onRestart
 * points it back.
 */
package com.TelleTec.activity;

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

import com.TelleTec.R;
import com.TelleTec.adapter.AllAdapter;
import com.TelleTec.constants.Constants;
import com.TelleTec.model.ListModel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {
    Context context;
    public RecyclerView rvDetail;
    TextView tvDetailTitle,tv_more;
    FrameLayout flPlay;
    ImageView ivShare,ivFav;
    ProgressDialog progressDialog;
    /**
     * Adapter position of the last related row tapped; read only when nextAction is 2.
     */
    int tappedPosition;
    /**
     * nextAction stays 0 until a button or row chooses a target; pos is the index into detaillist
     * for this screen's video.
     */
    int nextAction=0,pos;
    String videoUrl=null;
    String videoTitle=null;
    private com.facebook.ads.AdView adView;
    /**
     * Created by makeJsonArrayRequest, which onCreate always calls, so onDestroy can stop it.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The banner is created in code, placed in the layout's container and released in
        // onDestroy.
        adView = new com.facebook.ads.AdView(this, getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        tvDetailTitle=findViewById(R.id.tv_detail_title);
        tv_more=findViewById(R.id.tv_more);
        ivFav=findViewById(R.id.iv_fav);
        ivShare=findViewById(R.id.iv_share);
        flPlay=findViewById(R.id.fl_detail_play);

        // In favourites mode positions refer to paddedFavList, which includes the placeholder
        // slots, so the index passed in "pos" matches that padded list.
        if(Constants.favFlag)
        {
            // Assigns the same list object, not a copy, so later changes to paddedFavList show
            // through detaillist.
            Constants.detaillist=Constants.paddedFavList;
            // Favourites mode hides the heart, so favourites cannot be removed from this screen.
            ivFav.setVisibility(View.GONE);
        }else {
            Constants.detaillist=Constants.list;
            ivFav.setVisibility(View.VISIBLE);
        }

      context=this;
      // Defaults to 1 when the intent has no pos; the index must exist in detaillist or get throws
      // IndexOutOfBoundsException.
      pos = getIntent().getIntExtra("pos", 1);
      videoTitle=Constants.detaillist.get(pos).name;
      videoUrl=Constants.detaillist.get(pos).url;
      tvDetailTitle.setText(videoTitle);
      getSupportActionBar().setTitle(Constants.detaillist.get(pos).name);
        ImageView ivDetail=findViewById(R.id.iv_detail);
        // Builds the thumbnail address from the video id held in url.
        String url="http://img.youtube.com/vi/"+videoUrl+"/hqdefault.jpg";
        Glide.with(context).load(url).into(ivDetail);
        // Only queues the request; relatedVideoList is filled later when Volley delivers the
        // answer on the main thread.
        makeJsonArrayRequest();
        Log.e("favourite",""+ Constants.tempFavList.size());
        checkFav(pos);
      ivFav.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The heart's state is read from the drawable on screen, which checkFav and this
              // listener keep in step with favouriteList.
              if(checkImageResource(context,ivFav, R.drawable.fav))
              {
                  ivFav.setImageResource(R.drawable.unfav);
                  // tempFavList holds the items in another order, so its entry is found by url.
                  int index= Constants.favouriteList.indexOf(Constants.detaillist.get(pos));
                  Constants.favouriteList.remove(index);
                  for(int i=0;i<Constants.tempFavList.size();i++)
                  {
                      // Removes only the first entry with the same video id.
                      if(Constants.tempFavList.get(i).url.equals(Constants.detaillist.get(pos).url))
                      {
                          Constants.tempFavList.remove(i);
                          break;
                      }
                  }
              }else {
                  ivFav.setImageResource(R.drawable.fav);
                  // The same model object goes into both lists, so a later identity lookup in
                  // favouriteList finds it.
                  Constants.favouriteList.add(Constants.detaillist.get(pos));
                  Constants.tempFavList.add(Constants.detaillist.get(pos));
              }
              // Runs after either branch, writing the whole of tempFavList under "favlist" each
              // time.
              Constants.saveArrayList_to_Shared_Prefs(context,Constants.tempFavList,"favlist");
          }
      });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoUrl holds the video id, so the link is the watch page for it.
                String url="https://www.youtube.com/watch?v="+videoUrl;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                share.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });
        flPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the target before dispatching; callnextActivity reads only nextAction to
                // choose the screen.
                nextAction=1;
                callnextActivity();
            }
        });

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAction=3;
                callnextActivity();
            }
        });
    }

    private void makeJsonArrayRequest() {
        // Emptied at once so screens reading the shared list do not show the previous video's
        // results while this request is in flight.
        Constants.relatedVideoList.clear();
        // maxResults sets how many related videos are requested
        String URL= Constants.YOUTUBE_SEARCH_URL + "?part=snippet&relatedToVideoId=" + videoUrl + "&type=video&key=" + Constants.YOUTUBE_API_KEY+"&maxResults=50";
        //Creating a Request
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Checking response
                Log.i("releted", response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //Fetching the items in JsonArray
                        JSONArray jsonArray = jsonObject.getJSONArray("items");

                        ListModel listModel;
                        //Traversing through all the items in the json array
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //Getting json object
                            JSONObject json = jsonArray.getJSONObject(i);
                            //Adding the vedio to array list
                            String id=json.getJSONObject("id").getString("videoId");
                            String title=json.getJSONObject("snippet").getString("title");
                            // The video id serves as both id and url, and the title as both name
                            // and description.
                            listModel=new ListModel(id,title,id,title);
                            Constants.relatedVideoList.add(listModel);
                        }
                        Log.e("relatedVideoList ::", "" + Constants.relatedVideoList.size());
                        // The row is built only for a non-empty answer, so rvDetail stays null
                        // until then. A JSONException, such as an item without a videoId, skips
                        // this even when earlier items were added.
                        if(Constants.relatedVideoList.size()!=0) {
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
                Log.e("Error in Response : ", "" + error);
            }
        });
        //Creating a Request Queue
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }


    public void setVideoList() {
        rvDetail = findViewById(R.id.rv_detail);
        rvDetail.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDetail.setLayoutManager(linearLayoutManager);
        // The adapter gets relatedVideoList itself, so it shows whatever that shared list holds.
        RecyclerView.Adapter adapter=new AllAdapter(context,Constants.relatedVideoList);
        rvDetail.setAdapter(adapter);

        rvDetail.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Reports true only for a single tap-up, so drags and flings on the row do not open a
            // video.
            GestureDetector gestureDetector = new GestureDetector(DetailActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The touch must land on a row, and the detector is fed every intercepted event so
                // it can see the whole gesture.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(child);
                    nextAction=2;
                    callnextActivity();
                }

                // Never intercepts, so the RecyclerView still scrolls as usual.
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
     * Compares by identity the ConstantState of the shown drawable with that of a freshly loaded
     * copy of the resource; returns false when the context, view or shown drawable is null.
     */
    public static  boolean checkImageResource(Context ctx, ImageView imageView, int imageResource) {
        boolean result = false;
        if (ctx != null && imageView != null && imageView.getDrawable() != null) {
            Drawable.ConstantState constantState;
            // From API 21 the drawable is loaded with the context's theme; older versions use the
            // call without a theme.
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
        if(Constants.favFlag)
        {
            Constants.detaillist=Constants.paddedFavList;
        }else {
            Constants.detaillist=Constants.list;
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
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Shows the app's Google interstitial when it is loaded and continues to callnextActivity
     * after it closes or reports a load failure, loading a fresh ad first; with no loaded ad it
     * continues at once.
     */
    public void googleInterstitialShow(){
        if (Constants.myApp.mInterstitialAd.isLoaded())
        {
            Constants.myApp.showGoogleAd();
            Constants.myApp.mInterstitialAd.setAdListener(new AdListener()
            {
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
                }    });
        }else {
            callnextActivity();
        }
    }
    /**
     * nextAction picks the target: 1 plays the current video, 2 plays a tapped related video, 3
     * opens the full related list.
     */
    private void callnextActivity() {
        if(nextAction==1)
        {
            Intent i = new Intent(context, FullScreenActivity.class);
            // detaillist is left as set, so pos still indexes this screen's list.
            i.putExtra("pos",pos);
            startActivity(i);
        }else   if(nextAction==2)
        {
            // Repointed before starting the player so that tappedPosition indexes
            // relatedVideoList.
            Constants.detaillist=Constants.relatedVideoList;
            Intent i = new Intent(context, FullScreenActivity.class);
            i.putExtra("pos",tappedPosition);
            startActivity(i);
        }else  if(nextAction==3)
        {
            Constants.detaillist=Constants.relatedVideoList;
            Intent i = new Intent(context, RelatedVideoActivity.class);
            startActivity(i);
        }
    }

    public void checkFav(int position){
        // ListModel has no equals, so contains compares identity: only objects that were added
        // to favouriteList match.
        if(Constants.favouriteList.contains(Constants.detaillist.get(position)))
        {
            // Sets the heart to match, which the click listener then reads back as the current
            // state.
            ivFav.setImageResource(R.drawable.fav);
        }else {
            ivFav.setImageResource(R.drawable.unfav);
        }
    }
}
