/*
 * Shows the video list in one of two modes chosen by Constants.favFlag. The favourites mode
 * rebuilds its list from the JSON saved in preferences. The video mode asks the API for pages of
 * 10 records and appends each page to Constants.list as the user scrolls. Both modes pad their
 * rows with a blank ad slot at every adapter position that is a multiple of 5. A completed tap on
 * any other row alternates, through Constants.googleCount, between showing a Google interstitial
 * first and opening DetailActivity at once. The screen shares the lists, flags and counters in
 * Constants with the other screens.
 */
package com.QuaveLix.activity;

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

import com.QuaveLix.R;
import com.QuaveLix.adapter.RecycleListAdapter;
import com.QuaveLix.constants.Constants;
import com.QuaveLix.model.ListModel;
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
    TextView txtNodata;
    String title;
    /**
     * Set by the touch listener before either ad path runs, and read by callnextActivity, which
     * may run only after an interstitial closes.
     */
    int tappedPosition;
    ProgressDialog progressDialog;
    /**
     * The record window of the next API call. Both bounds move up by 10 when the last visible row
     * reaches end, so the calls go 0-10, then 10-20.
     */
    int start = 0, end = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        recyclerView = findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        txtNodata = findViewById(R.id.txtNodata);
        title = getString(R.string.api_name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A new list on each visit. The adapter built below holds this same object, so rows
        // appended by callListApi appear after notifyDataSetChanged.
        Constants.list = new ArrayList<>();
        // favouriteList is refilled from this visit's pages.
        Constants.favouriteList.clear();

        if (Constants.favFlag) {
            getSupportActionBar().setTitle("Favourites");
        } else {

            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancellable. The favourites branch and each outcome of the first API call dismiss
        // it.
        progressDialog.show();

        // In favourites mode this adapter is replaced further down by one over paddedFavList.
        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);
//        Favourites mode shows the saved list; otherwise videos are loaded from the API
        if (Constants.favFlag) {
            progressDialog.dismiss();

            txtNodata.setVisibility(View.VISIBLE);

            // Both lists are emptied so the padding starts from zero. With nothing saved,
            // tempFavList stays empty.
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") == null ||
                    Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {

            } else {

                // Each preferences read parses the stored JSON anew, so tempFavList becomes a
                // fresh object rather than the one just cleared.
                Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
                if (Constants.tempFavList.size() != 0) {
                    txtNodata.setVisibility(View.GONE);
                    // Every fifth row is an empty placeholder entry
                    for (int i = 0, k = 0; i < Constants.tempFavList.size(); k++) {

                        if (k % 5 == 0) {
                            Constants.paddedFavList.add(new ListModel("", "", "", ""));
                        } else {

                            Constants.paddedFavList.add(Constants.tempFavList.get(i));
                            i++;
                        }

                    }

                    progressDialog.dismiss();
                } else {
                    txtNodata.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);
            recyclerView.setAdapter(adapter);

        } else {
            // fbCount is shared with RelatedVideoActivity. The Facebook interstitial is tried
            // while the count is even, and the count grows on every pass, so the tries happen at
            // counts 0, 2, 4 and so on.
            if (Constants.fbCount % 2 == 0) {
                facebookInterstitialShow();
            }
            Constants.fbCount++;
            callListApi(start, end);

        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {


            // Reports true only for a completed single tap, so scrolls and flings do not open a
            // video.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {

                View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (childView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    tappedPosition = recyclerView.getChildAdapterPosition(childView);

                    // A row is a placeholder exactly when its position is a multiple of 5, because
                    // both padding loops insert blanks there. For example, position 10 is ignored
                    // and 11 opens.
                    if (tappedPosition % 5 == 0) {

                        // Placeholder rows are not clickable

                    } else {
                        // The first tap (count 0) tries the Google ad and the second (count 1)
                        // opens the screen directly. The ad path opens the screen itself once the
                        // ad is closed or fails.
                        if (Constants.googleCount % 2 == 0) {
                            googleInterstitialShow();
                        } else {

                            callnextActivity();
                        }
                        Constants.googleCount++;
                    }
                }

                // Returning false leaves every touch to the RecyclerView, so scrolling still works
                // while taps are only observed.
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
                // Both bounds move before the response arrives, so later scroll events compare
                // against the new end and do not request the same page again. For example, the
                // first page of 10 records fills rows 0 to 12, so reaching row 10 asks for records
                // 10-20 and end becomes 20.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Fires from end on, also when a fling skips it; the favourites list has no pages.
                // Because of the placeholder rows, this row count does not equal the number of API
                // records loaded.
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });
    }

    /**
     * With an ad loaded, the ad is shown and a listener is attached. Both of the listener's paths
     * request the next ad and then open the detail screen. With no ad loaded, the screen opens at
     * once.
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
     * Does not hold back the list, which loads either way. Every listener path, and the branch
     * with no ad loaded, starts a new Facebook load so an ad can be ready for a later visit.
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
        } else {
            Constants.myApp.loadFacebookAd();
        }
    }


    /**
     * The parameters shadow the fields, so the callbacks see the window of this call, not later
     * moves. Spaces in the api_name title are sent as %20.
     */
    private void callListApi(final int start, final int end) {
        Log.e("callAPI", "callListApi");
        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String fail) {

                progressDialog.dismiss();
                // Only a failed first page shows the no-data text. A later page that fails leaves
                // the rows already shown.
                if (start == 0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Hidden as soon as the answer parses, before the status check. A first page
                    // that is not a success shows it again.
                    txtNodata.setVisibility(View.GONE);
                    String status = jo.getString("status");

                    if (status.equals("success")) {
                        // These values are discarded, but a missing key still throws JSONException
                        // and ends in the catch block.
                        jo.getString("offset");
                        jo.getString("totalRecord");
                        jo.getString("limit");
                        progressDialog.dismiss();
                        JSONArray jsonArray = jo.getJSONArray("data");
                        Log.e("size", "" + jsonArray.length());
                        ListModel listModelFav;
                        ListModel listModel = null;
                        // k goes on from the rows already listed, so the placeholders stay at the
                        // multiples of 5 across pages.
                        for (int i = 0, k = Constants.list.size(); i < jsonArray.length(); k++) {


                            if (k % 5 == 0) {

                                listModel = new ListModel("", "", "", "");
                                Constants.list.add(listModel);


                            } else {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String url = jsonObject.getString("url");
                                String description = jsonObject.getString("description");

                                listModel = new ListModel(id, name, url, description);

                                // A record counts as a favourite when its url equals a saved
                                // favourite's url. The new record, not the saved one, goes into
                                // favouriteList.
                                for (int j = 0; j < Constants.tempFavList.size(); j++) {

                                    listModelFav = Constants.tempFavList.get(j);

                                    if (listModelFav.url.equals(listModel.url)) {

                                        Constants.favouriteList.add(listModel);
                                        break;
                                    }
                                }

                                Constants.list.add(listModel);
                                // i advances only on records, so each record is read once and the
                                // loop ends right after the last one.
                                i++;
                            }


                        }


                        // One notification for the whole page makes the adapter rebind every row,
                        // including those already shown.
                        adapter.notifyDataSetChanged();


                    } else {
                        progressDialog.dismiss();
                        if (start == 0) {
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
     * Opens DetailActivity with the position last recorded by the tap listener. It is called
     * directly or from the Google ad's listener.
     */
    private void callnextActivity() {

        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);

        // tappedPosition is a padded adapter position, which is also the index into Constants.list.
        intent.putExtra("pos", tappedPosition);

        startActivity(intent);

    }

    /**
     * Up closes this screen and returns to the one that started it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


}
