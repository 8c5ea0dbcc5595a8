/*
 * Shows either fetched videos or saved favourites in one RecyclerView, chosen by
 * Constants.favFlag. In video mode it requests pages of ten through callApi and appends their
 * items to the shared Constants.list, with a placeholder at every position divisible by 5. It asks
 * for the next page when scrolling reaches the end bound. While appending, items whose url matches
 * an entry in tempFavList also go into favouriteList. In favourites mode it pads the list saved
 * under "favlist" the same way. A tap on a real row may first show a Google interstitial, then
 * opens DetailActivity with the tapped adapter position.
 */
package com.WelnoVia.activity;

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

import com.WelnoVia.R;
import com.WelnoVia.adapter.RecycleListAdapter;
import com.WelnoVia.constants.Constants;
import com.WelnoVia.model.ListModel;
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
    ProgressDialog progressDialog;
    String title;

    TextView txtNodata;

    int tappedPosition;
    /**
     * start and end are the bounds of the next page passed to callApi. Each paging step moves both
     * by 10.
     */
    int start = 0;
    int end = 10;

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

        // Constants.list is replaced rather than cleared, so the adapter created below is bound to
        // this fresh list, and callListApi appends to it.
        Constants.list = new ArrayList<>();
        // favouriteList is refilled from this visit's pages.
        Constants.favouriteList.clear();

        if (Constants.favFlag) {
            getSupportActionBar().setTitle("Favourites");
        } else {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        progressDialog = new ProgressDialog(ListActivity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // In video mode this adapter stays, and notifyDataSetChanged refreshes it as pages arrive.
        // In favourites mode it is replaced below.
        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);

        if (Constants.favFlag) {

            // Favourites need no network, so the dialog goes at once. The "no data" text stays
            // until a non-empty saved list hides it.
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);

            // Both static lists are emptied before they are refilled, so entries from an earlier
            // visit are not kept.
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();

            // The prefs lookup runs up to three times. A null or empty result leaves paddedFavList
            // empty and the "no data" text visible.
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null) {
                if (!Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {

                    // tempFavList now holds the deserialized list. Because it is static, a later
                    // video-mode visit matches fetched items against it without reloading.
                    Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");

                    if (Constants.tempFavList.size()!=0){

                        txtNodata.setVisibility(View.GONE);

                        // every fifth row is an empty placeholder item
                        int i = 0, k = 0;
                        // k counts rows and i advances only on a real item. For saved items a, b,
                        // c the result is blank, a, b, c; for five items it is blank, a, b, c, d,
                        // blank, e.
                        while (i < Constants.tempFavList.size()) {
                            if (k % 5 == 0) {
                                Constants.paddedFavList.add(new ListModel("", "", "", ""));
                            } else {
                                Constants.paddedFavList.add(Constants.tempFavList.get(i));
                                i++;
                            }
                            k++;
                        }
                        progressDialog.dismiss();

                    } else {
                        txtNodata.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                }
            }



            // Swapped in even when paddedFavList stayed empty, so the favourites screen is backed
            // by paddedFavList and not by the empty Constants.list.
            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);
            recyclerView.setAdapter(adapter);

        } else {
            // fbCount is static and RelatedVideoActivity also advances it, so the Facebook
            // interstitial is tried at counts 0, 2, 4 and so on across both screens. This screen
            // counts only in video mode.
            if (Constants.fbCount % 2 == 0) {
                facebookInterstitialShow();
            }
            Constants.fbCount++;

            callListApi(start, end);
        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Only onSingleTapUp returns true, so the detector reports true on the up event of a
            // completed tap. Scroll gestures therefore open nothing.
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
                    // tappedPosition is kept as a field because callnextActivity may run later,
                    // from an ad-closed callback.
                    tappedPosition = rv.getChildAdapterPosition(child);

                    // Positions divisible by 5 are the placeholder ad rows and open nothing. This
                    // also holds in favourites mode, because paddedFavList uses the same spacing.
                    if (tappedPosition % 5 != 0) {

                        // googleCount is static and keeps counting across visits. At counts 0, 2,
                        // 4 the interstitial path runs and navigates itself; at odd counts
                        // navigation is immediate.
                        if (Constants.googleCount % 2 == 0) {
                            googleInterstitialShow();
                        } else {
                            callnextActivity();
                        }

                        Constants.googleCount++;

                    }

                }
                // Returning false leaves the touch stream with the RecyclerView, so scrolling
                // keeps working after a tap is handled.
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
                // Paging fires once the last visible adapter position reaches end, also past it
                // after a fling, and in the video list only. Positions include the placeholder
                // rows, so they may not line up one-to-one with fetched item indexes.
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    // For example, the first crossing moves the bounds from 0 and 10 to 10 and 20.
                    // The check then waits for the last visible position to reach 20.
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });

    }

    /**
     * If a Google interstitial is loaded, it is shown and navigation is deferred to its close or
     * load-failure callback, which also starts loading the next ad. If none is loaded, navigation
     * happens at once. The listener is set right after showGoogleAd, replacing any earlier
     * listener on the shared ad object.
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
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Constants.myApp.loadGoogleAd();
                    callnextActivity();
                }
            });

        } else {

            callnextActivity();
        }

    }

    /**
     * Unlike the Google path, nothing here waits for the ad. A dismiss, a click, an error or an ad
     * that is not yet loaded each starts loading the next Facebook ad.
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
     * The start and end parameters shadow the fields. The callbacks below capture these values, so
     * start == 0 inside them means this request was for the first page.
     */
    private void callListApi(int start, int end) {

        Log.e("callAPI", "callListApi");

        // Spaces in the api_name string become %20 before the string goes to callApi.
        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String msg) {
                progressDialog.dismiss();
                // Only a failed first page shows the "no data" text. A failed later page leaves
                // the rows already shown.
                if (start == 0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String msg) {

                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    // Hidden as soon as the answer parses as JSON, before the status is checked. A
                    // non-success status on the first page shows the text again below.
                    txtNodata.setVisibility(View.GONE);

                    String status = jsonObject.getString("status");



                    if (status.equals("success")) {
                        // A missing key among these three throws JSONException, which the catch
                        // branch handles like a failure.
                        jsonObject.getString("offset");
                        jsonObject.getString("totalRecord");
                        jsonObject.getString("limit");

                        progressDialog.dismiss();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        Log.e("size",""+jsonArray.length());

                        // every fifth row is an empty placeholder item, counted over the whole list
                        int i = 0, k = Constants.list.size();
                        ListModel listModel = null;

                        while (i < jsonArray.length()) {

                            // k goes on from the rows already listed, so the placeholders stay at
                            // the multiples of 5 across pages.
                            if (k % 5 != 0) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                String id = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                String url = jsonObject1.getString("url");
                                String description = jsonObject1.getString("description");

                                listModel = new ListModel(id, name, url, description);

                                // A fetched item counts as a favourite when its url equals the url
                                // of any entry in tempFavList. The break stops at the first match,
                                // so each fetched item goes into favouriteList at most once per
                                // page.
                                for (int pos = 0; pos < Constants.tempFavList.size(); pos++) {

                                    ListModel listModelFav = Constants.tempFavList.get(pos);
                                    if (listModelFav.url.equals(listModel.url)) {
                                        Constants.favouriteList.add(listModel);
                                        break;
                                    }

                                }

                                Constants.list.add(listModel);

                                i++;

                            } else {
                                // The placeholder has an empty url, which RecycleListAdapter binds
                                // as a banner row instead of a video.
                                listModel = new ListModel("", "", "", "");
                                Constants.list.add(listModel);
                            }

                            k++;
                        }

                        // A single refresh after the whole page is appended. On a JSONException
                        // the catch below refreshes the rows already added.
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
     * Sends the raw adapter position as "pos". It is read from the field at call time, so the
     * callback path uses the same value that was stored at the tap.
     */
    private void callnextActivity() {
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("pos", tappedPosition);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen and returns to the one that launched it.
        finish();
        return super.onSupportNavigateUp();
    }

}
