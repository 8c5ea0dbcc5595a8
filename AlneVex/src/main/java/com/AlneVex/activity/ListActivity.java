/*
 * Lists videos either page by page from a server API, reached through callApi, or from saved
 * favourites when Constants.favFlag is set. Both modes insert a blank placeholder row at every
 * position divisible by 5. A tap on a real row opens DetailActivity with that padded position. The
 * screen fills the shared lists in Constants that DetailActivity reads: list, paddedFavList,
 * tempFavList and favouriteList. Counters in Constants make Facebook and Google interstitials show
 * on every second screen open or row tap. In browse mode, scrolling to the row at index end loads
 * the next ten.
 */
package com.AlneVex.activity;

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

import com.AlneVex.R;
import com.AlneVex.adapter.RecycleListAdapter;
import com.AlneVex.constants.Constants;
import com.AlneVex.model.ListModel;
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
    LinearLayoutManager linearLayoutManager;
    RecyclerView.Adapter adapter;
    TextView txtNodata;
    ProgressDialog progressDialog;
    int tappedPosition;
    /**
     * Window of the next page sent to callApi. onScrolled moves both ends forward by 10.
     */
    int start = 0, end = 10;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        recyclerView = findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        txtNodata = findViewById(R.id.txtNodata);
        // Query term for callApi; callListApi replaces its spaces with %20.
        title = getString(R.string.api_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fresh list each time this screen opens, so pages from an earlier visit are dropped;
        // DetailActivity reads the same list. favouriteList is refilled from this visit's pages.
        Constants.list = new ArrayList<ListModel>();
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
        // Stays up until the favourites branch or a callApi callback dismisses it.
        progressDialog.show();

        // notifyDataSetChanged after a page relies on the adapter holding this same Constants.list
        // instance, so the list is filled in place and never reassigned.
        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);

        if (Constants.favFlag) {
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);
            // Both lists are rebuilt from the stored copy. If that copy is null or empty, they
            // stay empty and the no-data text stays visible.
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null) {
                if (!Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {

                    Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");

                    if (Constants.tempFavList.size() != 0) {
                        txtNodata.setVisibility(View.GONE);
                        // every fifth row is an empty placeholder entry
                        int j = 0;
                        // For example, three favourites give P, f0, f1, f2 (size 4), and five give
                        // P, f0 to f3, P, f4 (size 7). The loop ends when i reaches the size, so
                        // no placeholder trails.
                        for (int i = 0; i < Constants.tempFavList.size(); j++) {
                            if (j % 5 == 0) {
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
            }
            // The adapter is swapped to paddedFavList, which DetailActivity also reads when favFlag
            // is set, so row positions line up with detail positions.
            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);

            recyclerView.setAdapter(adapter);
        } else {

            // fbCount is shared with PrivacyActivity, so the Facebook ad shows on every second
            // open of either screen, counted together.
            if (Constants.fbCount % 2 == 0) {
                facebookInterstitialShow();
            }

            Constants.fbCount++;
            callListApi(start, end);
        }

        // GestureDetector for onItemClick in Recyclerview
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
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

                    tappedPosition = rv.getChildAdapterPosition(child);
                    // Placeholder rows at multiples of 5 are ignored. For real rows, an even
                    // googleCount goes through the Google interstitial and an odd one opens the
                    // detail at once; starting from 0, the first tap shows the ad.
                    if (tappedPosition % 5 != 0) {
                        if (Constants.googleCount % 2 == 0) {
                            googleInterstitialShow();
                        } else {
                            callnextActivity();
                        }

                        Constants.googleCount++;
                    }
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

        // addOnScrollListener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // Fires once the last visible position reaches end, e.g. row 10 loads 10 to 20,
                // also when a fling skips past it; the favourites list has no pages.
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });
    }

    //Admob
    public void googleInterstitialShow() {
        // A loaded Google interstitial is shown, and the detail opens only after it closes or
        // fails, when the next ad is also requested. Otherwise the detail opens at once.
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

    //Facebook
    public void facebookInterstitialShow() {
        // Navigation does not wait for this ad. If one is loaded it is shown, and a new one is
        // requested on dismiss, click or error; otherwise a load is requested for the next time.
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

    //Get list from server
    private void callListApi(final int start, final int end) {
        Log.e("callAPI", "callListApi");
        // Results return through MyListener: onFail for a failed call and onSuccess with the raw
        // JSON text.
        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String response) {
                progressDialog.dismiss();
                // No-data is shown only for the first page.
                if (start == 0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    txtNodata.setVisibility(View.GONE);
                    // Only "success" adds rows. Reading offset, totalRecord and limit makes their
                    // absence throw into the catch below.
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {

                        jsonObject.getString("offset");
                        jsonObject.getString("totalRecord");
                        jsonObject.getString("limit");
                        progressDialog.dismiss();

                        ListModel listModel = null;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("size", jsonArray.length() + "");
                        // every fifth row is an empty placeholder entry, counted over the whole list
                        for (int i = 0, j = Constants.list.size(); i < jsonArray.length(); j++) {
                            if (j % 5 == 0) {
                                listModel = new ListModel("", "", "", "");
                                Constants.list.add(listModel);
                            } else {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String id = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                String url = jsonObject1.getString("url");
                                String description = jsonObject1.getString("description");

                                listModel = new ListModel(id, name, url, description);

                                // Items already saved by url are also put into favouriteList, so
                                // DetailActivity's heart and removal find them.
                                for (int k = 0; k < Constants.tempFavList.size(); k++) {
                                    ListModel listModelFav = Constants.tempFavList.get(k);
                                    if (listModelFav.url.equals(listModel.url)) {
                                        Constants.favouriteList.add(listModel);
                                        break;
                                    }
                                }

                                Constants.list.add(listModel);
                                i++;
                            }

                        }
                        // A single refresh after the whole page has been appended.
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
     * tappedPosition is the adapter position, which includes placeholder rows, so DetailActivity
     * must index the same padded list.
     */
    private void callnextActivity() {
        // Only the position is passed; DetailActivity picks the list itself from favFlag.
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("pos", tappedPosition);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes this screen before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }
}
