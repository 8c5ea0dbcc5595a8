/*
 * Shows a vertical list of videos in one of two modes, chosen by the static Constants.favFlag. One
 * mode shows pages fetched from a remote API, the other shows favourites stored in shared
 * preferences. Both modes insert an empty ListModel at every adapter position divisible by five,
 * and the tap handler ignores those positions. The rows live in shared Constants lists that other
 * screens also use. Tapping a row opens DetailActivity with the raw adapter position, sometimes
 * after an interstitial ad that depends on static counters in Constants.
 */
package com.DorleVo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.DorleVo.R;
import com.DorleVo.adapter.RecycleListAdapter;
import com.DorleVo.constants.Constants;
import com.DorleVo.model.ListModel;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.mylibrary.callApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Bounds of the page requested next. Each time scrolling reaches end, both move forward by 10.
     */
    int start = 0, end = 10;
    String title;
    /**
     * Adapter position of the last tap, counting placeholder rows. callnextActivity sends it as
     * the "pos" extra.
     */
    int tappedPosition;
    ProgressDialog progressDialog;
    TextView txtNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        recyclerView = findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        txtNodata = findViewById(R.id.txtNodata);


        // The API query is this string resource. callListApi encodes its spaces as %20 before
        // sending.
        title = getString(R.string.api_name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each visit replaces the shared list, which drops rows from earlier visits. The adapter
        // created below is bound to this new instance.
        Constants.list = new ArrayList<>();
        // favouriteList is refilled from this visit's pages.
        Constants.favouriteList.clear();
        if (Constants.favFlag){
            getSupportActionBar().setTitle("Favourites");
        }else {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }


        // The dialog cannot be cancelled, so the screen stays blocked until one of the branches
        // below, or an API callback, dismisses it.
        progressDialog = new ProgressDialog(ListActivity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);

        if (Constants.favFlag){
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            // The favourites list is read from shared preferences under "favlist"; when it is null
            // or empty the "no data" text stays visible and the empty paddedFavList is shown.
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist") != null && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist").isEmpty()) {
                Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
                if (Constants.tempFavList.size() != 0) {
                    txtNodata.setVisibility(View.GONE);
                    // every fifth row is an empty placeholder entry
                    for (int j = 0, k = 0; j < Constants.tempFavList.size(); k++) {
                        // k counts rows and j counts favourites. With 6 favourites the rows are
                        // blank, f0 to f3, blank, f4, f5, which makes 8 rows. j only advances on
                        // non-blank rows, so the loop stops right after the last favourite.
                        if (k % 5 == 0) {
                            Constants.paddedFavList.add(new ListModel("", "", "", ""));
                        } else {
                            Constants.paddedFavList.add(Constants.tempFavList.get(j));
                            j++;
                        }
                    }
                    progressDialog.dismiss();
                }else {
                    txtNodata.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }
            // Favourites mode swaps in an adapter over paddedFavList. Constants.list stays empty
            // in this mode.
            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);
            recyclerView.setAdapter(adapter);
        }else {
            // RelatedVideoActivity also increments fbCount. An even value triggers a Facebook
            // interstitial attempt, so openings of either screen take turns.
            if (Constants.fbCount %2 == 0){
                facebookInterstitialShow();
            }
            Constants.fbCount++;

            // Requests the first page, start 0 and end 10. Later pages come from the scroll
            // listener.
            callListApi(start, end);
        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so onTouchEvent reports true only for the up event of a
            // single tap. Drags and flings therefore never count as taps.
            GestureDetector gestureDetector = new GestureDetector(ListActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // findChildViewUnder returns null when the touch lands on empty space below the
                // rows.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if(child != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(child);
                    // Taps on placeholder positions 0, 5, 10 and so on do nothing.
                    if (tappedPosition % 5 != 0) {
                        // When googleCount is even, the Google interstitial is tried, and the
                        // screen moves on after the ad closes or fails. When it is odd, the screen
                        // moves on at once. The counter advances even if no ad was loaded.
                        if (Constants.googleCount %2 == 0){
                            googleInterstitialShow();
                        }else {
                            callnextActivity();
                        }
                        Constants.googleCount++;
                    }
                }
                // Returning false leaves every event to the rows and to the RecyclerView's own
                // scrolling, so onTouchEvent below receives none of them.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last visible position reaches end, also when a fling
                // skips it; with blanks, 10 items fill positions up to 12, so position 10 is
                // reached and start/end move to 10/20. The favourites list has no pages.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });
    }

    /**
     * If an ad is loaded, it is shown and given a listener that loads the next ad and then opens
     * the detail screen when the ad closes or fails. If no ad is loaded, the tap goes straight
     * through, so it is never lost.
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
        }else {
            callnextActivity();
        }
    }

    /**
     * Opening the list never waits on this ad. The listener only loads a new ad after a dismissal,
     * a click or an error. When none is ready, a load is requested so that a later even count can
     * show one.
     */
    public void facebookInterstitialShow() {
        if (Constants.myApp.fInterstitialAd.isAdLoaded()) {
            Constants.myApp.showFacebookAd();

            Constants.myApp.fInterstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    Constants.myApp.loadFacebookAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    Constants.myApp.loadFacebookAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Constants.myApp.loadFacebookAd();
                }
            });
        }else {
            Constants.myApp.loadFacebookAd();
        }
    }

       /**
        * The parameters shadow the fields, so each callback sees the bounds of its own request.
        */
       private void callListApi(int start, int end) {
        Log.e("callAPI", "callListApi");

        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String msg) {
                progressDialog.dismiss();
                // The no-data text is shown only when the first page fails. A failure on a later
                // page keeps the rows already on screen.
                if (start == 0){
                    txtNodata.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject mainObject = new JSONObject(msg);
                    // The text is hidden as soon as the body parses, before the status check.
                    txtNodata.setVisibility(View.GONE);
                    String status = mainObject.getString("status");
                    if (status.equals("success")) {
                        // These three keys must be present. getString throws JSONException when a
                        // key is missing, which sends the answer to the catch below.
                        mainObject.getString("offset");
                        mainObject.getString("totalRecord");
                        mainObject.getString("limit");
                        progressDialog.dismiss();
                        JSONArray list = mainObject.getJSONArray("data");
                        Log.e("size", "" + list.length());
                        ListModel listModel = null;
                        // every fifth row is an empty placeholder entry, counted over the whole list
                        for (int i = 0, j = Constants.list.size(); i < list.length(); j++) {
                          // j starts at the current list size, so the blank pattern continues
                          // across pages. A first page of 10 fills positions 0 to 12, with blanks
                          // at 0, 5 and 10. The second page starts at j = 13, placing items at 13
                          // and 14 and a blank at 15.
                          if (j % 5 == 0) {
                                listModel = new ListModel("", "", "", "");
                                Constants.list.add(listModel);

                            } else {
                                JSONObject object = list.getJSONObject(i);
                                String id = object.getString("id");
                                String name = object.getString("name");
                                String url = object.getString("url");
                                String description = object.getString("description");
                                listModel = new ListModel(id, name, url, description);
                                // A fetched item whose url matches an entry in tempFavList, as
                                // Constants currently holds it, is also added to favouriteList.
                                // The break adds each item at most once, even if several entries
                                // match.
                                for (int x = 0;x<Constants.tempFavList.size();x++){
                                    ListModel model = Constants.tempFavList.get(x);
                                  if (model.url.equals(listModel.url)){
                                      Constants.favouriteList.add(listModel);
                                      break;
                                  }
                                }
                                Constants.list.add(listModel);
                                i++;
                            }
                        }
                        // The whole data set is refreshed once, after the entire page has been
                        // appended.
                        adapter.notifyDataSetChanged();
                    } else {
                        progressDialog.dismiss();
                       if (start == 0){
                            txtNodata.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed answer fails like onFail, showing the rows it added.
                    progressDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    if (Constants.list.isEmpty()) {
                        txtNodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The position sent counts placeholder rows.
     */
    private void callnextActivity() {

        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("pos",tappedPosition);
        startActivity(intent);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to the one that started it.
        finish();
        return super.onSupportNavigateUp();
    }
}
