/*
 * Lists videos in a vertical RecyclerView backed by static Constants lists, with an empty
 * ListModel placeholder at every adapter position divisible by 5, which the adapter draws as a
 * banner. With favFlag unset it pages through the API ten records at a time as the user scrolls;
 * with it set it shows the favourites stored under "favlist". A tap on a non-placeholder row
 * records tappedPosition and, on alternate taps counted by the shared Constants.googleCount, goes
 * through a Google interstitial before callnextActivity opens DetailActivity. Entering the video
 * list tries a Facebook interstitial on alternate entries counted by Constants.fbCount.
 */
package com.LorlaFen.activity;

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

import com.LorlaFen.R;
import com.LorlaFen.adapter.RecycleListAdapter;
import com.LorlaFen.constants.Constants;
import com.LorlaFen.model.ListModel;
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
    String title;
    /**
     * start and end are the record window sent to the API, beginning at 0 to 10. tappedPosition is
     * written by the touch listener just before navigation and read later by callnextActivity,
     * possibly from an ad callback.
     */
    int start = 0, end = 10, tappedPosition;
    ProgressDialog progressDialog;
    TextView txtNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        recyclerView = findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(ListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        txtNodata = findViewById(R.id.txtNodata);
        title = getString(R.string.api_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fresh list object is made on each visit, before the adapter below takes its reference;
        // every page from callListApi is appended to this same object.
        Constants.list = new ArrayList<>();
        // favouriteList is refilled from this visit's pages.
        Constants.favouriteList.clear();
        if (Constants.favFlag) {
            getSupportActionBar().setTitle("Favourites");
        } else {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
        // The user cannot dismiss the dialog. It stays up until favourites are built, or until the
        // first API answer or failure arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // In favourites mode this adapter is replaced below; in video mode it stays and is
        // notified as each page arrives.
        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);

        // Favourites mode never calls the API. "No data" starts visible and is hidden only when
        // the stored list has items.
        if (Constants.favFlag) {
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null) {
                if (!Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {
                    Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
                    if (Constants.tempFavList.size() != 0) {
                        txtNodata.setVisibility(View.GONE);
                        // k counts padded slots and i counts favourites: a slot whose k is a
                        // multiple of 5 gets a blank, and i advances only on the others. With five
                        // favourites this gives blank, f0 to f3, blank, f4, which is seven rows,
                        // and the loop stops once i reaches 5.
                        int k = 0, i = 0;
                        while (i < Constants.tempFavList.size()) {
                            if (k % 5 == 0) {
                                Constants.paddedFavList.add(new ListModel("", "", "", ""));
                            } else {
                                Constants.paddedFavList.add(Constants.tempFavList.get(i));
                                i = i + 1;
                            }
                            k = k + 1;
                        }
                        progressDialog.dismiss();
                    } else {
                        txtNodata.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                }
            }

            // This adapter is built after paddedFavList is filled. If nothing is stored, the list
            // stays empty and only the "no data" text shows.
            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);
            recyclerView.setAdapter(adapter);
        } else {

            // fbCount is shared with RelatedVideoActivity and rises on each entry, so the Facebook
            // interstitial is tried on the first, third, fifth entry and so on, counted across
            // both screens.
            if (Constants.fbCount % 2 == 0) {
                facebookInterstitialShow();
            }
            Constants.fbCount++;
            // The first request covers records 0 to 10.
            callListApi(start, end);
        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // A single-tap detector tells taps apart from scroll gestures. Returning true from
            // onSingleTapUp makes onTouchEvent report the tap below.
            GestureDetector gestureDetector = new GestureDetector(ListActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });


            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    tappedPosition = rv.getChildAdapterPosition(child);
                    // In both modes positions 0, 5, 10 and so on hold blank banner rows, so taps
                    // on them are ignored. For real rows, an even googleCount tries the Google
                    // interstitial and an odd one opens the detail screen at once; the count rises
                    // only on real-row taps.
                    if (tappedPosition % 5 != 0) {
                        if (Constants.googleCount % 2 == 0) {
                            googleInterstitialShow();
                        } else {
                            callnextActivity();
                        }
                        Constants.googleCount++;
                    }
                }
                // Returning false leaves the events with the RecyclerView, so scrolling still
                // works while taps are being detected.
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
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // Reaching end, or flinging past it, loads the next page of the video list, then
                // moves the window by 10 (10→20, 20→30).
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    // end is compared with padded adapter positions. A full first page gives 13
                    // rows, so the second page is requested once row 10 comes into view, and the
                    // next threshold becomes 20.
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });
    }

    /**
     * If the shared Google interstitial is ready, it is shown and then given a listener: closing
     * the ad, or a failed load, requests a fresh ad and then opens the detail screen. If no ad is
     * loaded, it navigates at once.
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
     * The Facebook interstitial never holds up navigation. A dismissal, click or error each
     * requests a new ad, and an ad that is not ready just triggers a load for a later entry.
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
     * Requests one page from the callApi library using the API name from resources, with spaces
     * encoded as %20. start is final so the callbacks can recognise the first page (start 0), the
     * only page whose failure shows "no data".
     */
    private void callListApi(final int start, int end) {
        Log.e("callAPI", "callListApi");
        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String data) {
                progressDialog.dismiss();
                if (start == 0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // "No data" is hidden as soon as the body parses as JSON, even before status
                    // is checked.
                    txtNodata.setVisibility(View.GONE);

                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // These values are discarded, but getString throws JSONException when a
                        // key is absent, so a success answer missing offset, totalRecord or limit
                        // goes to the catch block.
                        jsonObject.getString("offset");
                        jsonObject.getString("totalRecord");
                        jsonObject.getString("limit");
                        progressDialog.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        Log.e("size", "" + jsonArray.length());

                        ListModel listModel = null;
                        // every fifth row is an empty placeholder item, counted over the whole list
                        for (int j = Constants.list.size(), i = 0; i < jsonArray.length(); j++) {

                            // j starts at the current list size, so the pattern continues across
                            // pages. A first page of ten records on an empty list fills rows 0 to
                            // 12, with blanks at 0, 5 and 10, and the next page starts at j = 13.
                            // An empty data array adds nothing, not even a blank.
                            if (j % 5 == 0) {
                                listModel = new ListModel("", "", "", "");
                                Constants.list.add(listModel);
                            } else {
                                JSONObject jsonObject_ListObjects = jsonArray.getJSONObject(i);
                                String id = jsonObject_ListObjects.getString("id");
                                String name = jsonObject_ListObjects.getString("name");
                                String url = jsonObject_ListObjects.getString("url");
                                String description = jsonObject_ListObjects.getString("description");

                                listModel = new ListModel(id, name, url, description);

                                // The item is added to favouriteList when its url matches any
                                // entry of tempFavList as it stands; this mode does not reload
                                // that list. The break keeps it to one add even if several entries
                                // match.
                                for (int f = 0; f < Constants.tempFavList.size(); f++) {
                                    ListModel listModelFav = Constants.tempFavList.get(f);
                                    if (listModelFav.url.equals(listModel.url)) {
                                        Constants.favouriteList.add(listModel);
                                        break;
                                    }
                                }

                                Constants.list.add(listModel);
                                i = i + 1;
                            }
                        }
                        // Notified once per page, after all of that page's rows are appended.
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
     * tappedPosition is the padded adapter position, which matches Constants.list as DetailActivity
     * indexes it.
     */
    private void callnextActivity() {
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("pos", tappedPosition);
        startActivity(intent);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen and returns to the one that started it.
        finish();
        return super.onSupportNavigateUp();

    }
}
