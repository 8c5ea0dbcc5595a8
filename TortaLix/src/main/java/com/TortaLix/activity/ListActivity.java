/*
 * Shows either the remote video list or the saved favourites, chosen by Constants.favFlag. The
 * video list is fetched ten items at a time through callApi and grows as the user scrolls, and the
 * favourites are read from SharedPreferences. Both paths put an empty ListModel at every row
 * position divisible by five, and RecycleListAdapter draws those as banners. The adapter holds the
 * same list that onSuccess appends to before it notifies. Entering the video list may show a
 * Facebook interstitial, and tapping a row that is not an ad may show a Google interstitial before
 * DetailActivity opens, both gated by counters in Constants.
 */
package com.TortaLix.activity;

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

import com.TortaLix.R;
import com.TortaLix.adapter.RecycleListAdapter;
import com.TortaLix.constants.Constants;
import com.TortaLix.model.ListModel;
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
    /**
     * The dialog cannot be cancelled, so each outcome path has to dismiss it.
     */
    ProgressDialog progressDialog;
    TextView txtNodata;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView.Adapter adapter;
    /**
     * start and end are the page window passed to callApi, and end is also the row index the
     * scroll listener waits for. tappedPosition is a field because navigation can happen later,
     * when an interstitial closes.
     */
    int tappedPosition, start = 0, end = 10;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        recyclerView = findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(ListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        txtNodata = findViewById(R.id.txtNodata);
        // The text sent with every callApi request comes from a string resource, and its spaces
        // are escaped when the call is made.
        title = getString(R.string.api_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A new list is made on each visit so rows from an earlier visit are not shown, and
        // onSuccess appends to this instance.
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
        // The adapter keeps a reference to this same list, so rows appended later appear after
        // notifyDataSetChanged. The favourites path replaces this adapter below.
        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);
        // On the favourites path nothing is fetched, so the dialog closes at once and the no-data
        // text stays visible unless a stored list is found.
        if (Constants.favFlag) {
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            // The stored list is null when "favlist" was never saved, so the null check has to
            // come before isEmpty.
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {
                Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
                if (Constants.tempFavList.size() != 0) {
                    txtNodata.setVisibility(View.GONE);
                    // This merges in the ad slots: k counts output rows and i counts favourites.
                    // Three favourites give four rows: ad, f0, f1, f2, and then the loop stops,
                    // leaving no trailing ad. Nine favourites give ad, four, ad, four, ad, one,
                    // which is 12 rows.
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
            // This adapter is set even when nothing was stored, and then it shows the
            // just-cleared, empty paddedFavList.
            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);
            recyclerView.setAdapter(adapter);
        } else {
            // fbCount is shared with RelatedVideoActivity, so the interstitial is tried on every
            // other entry into either screen: counts 0, 2 and 4 try it, and 1 and 3 skip it. The
            // first page, start 0 and end 10, is requested without waiting for the ad.
            if (Constants.fbCount % 2 == 0) {
                facebookInterstitialShow();
            }
            Constants.fbCount++;
            callListApi(start, end);
        }
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Because onSingleTapUp returns true, the detector reports true only for a completed
            // tap, so scrolls and flings do not open a row.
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
                    // Taps on ad rows (tappedPosition % 5 == 0) do nothing. Other taps show the
                    // Google interstitial on every other tap before opening the detail screen.
                    if (tappedPosition % 5 != 0) {
                        if (Constants.googleCount % 2 == 0) {
                            googleInterstitialShow();
                        } else {
                            callnextActivity();
                        }
                        Constants.googleCount++;
                    }
                }
                // Returning false leaves the gesture to the RecyclerView, so the list still
                // scrolls.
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

                // The next page of the video list loads once the last visible row index reaches
                // end, also past it after a fling. Because ad rows are added too, Constants.list
                // grows faster than end, so the first trigger is at row 10 of a longer list.
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    // Both bounds move up by ten before the request, so the next trigger needs row
                    // 20 and one scroll past the threshold loads only one page.
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });

    }

    /**
     * If an ad is ready it is shown, and the detail screen opens only after the ad closes or
     * fails, once the next ad has been requested. If no ad is ready, the detail screen opens at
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
     * If an ad is ready it is shown, and a new one is requested after it is dismissed, clicked or
     * fails. If no ad is ready, one is only requested so a later entry can show it. Nothing waits
     * on this ad.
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
     * The start used inside the listener is this parameter, not the field, so the no-data text
     * appears only when the first page fails, never for later pages.
     */
    private void callListApi(int start, int end) {
        Log.e("callAPI", "callListApi");
        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String response) {
                progressDialog.dismiss();
                if (start == 0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The text is hidden as soon as the answer parses, before status is checked. A
                    // success with an empty data array adds no rows and leaves the text hidden.
                    txtNodata.setVisibility(View.GONE);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // These values are not kept, but a missing key throws and ends in the
                        // catch block, the same as a malformed answer.
                        jsonObject.getString("offset");
                        jsonObject.getString("totalRecord");
                        jsonObject.getString("limit");
                        progressDialog.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ListModel listModel;
                        ListModel adModel;
                        Log.e("size", "" + jsonArray.length());
                        // every fifth row is an empty placeholder for an ad, counted over the whole list
                        for (int i = 0, k = Constants.list.size(); i < jsonArray.length(); k++) {
                            // With an empty list, a page of ten gives 13 rows: ad, four items, ad,
                            // four items, ad, two items. The next page then starts at k = 13 and
                            // gives two items, ad, four, ad, four, for 25 rows in all.
                            if (k % 5 == 0) {
                                adModel = new ListModel("", "", "", "");
                                Constants.list.add(adModel);
                            } else {
                                JSONObject data = jsonArray.getJSONObject(i);
                                String id = data.getString("id");
                                String name = data.getString("name");
                                String url = data.getString("url");
                                String description = data.getString("description");
                                listModel = new ListModel(id, name, url, description);
                                // An item counts as a favourite when its url matches a stored one,
                                // and break stops it from being added twice when stored entries
                                // repeat. In this class tempFavList is refilled only on the
                                // favourites path, and here it is read as it stands.
                                for (int pos = 0; pos < Constants.tempFavList.size(); pos++) {
                                    ListModel listModelFav = Constants.tempFavList.get(pos);
                                    if (listModelFav.url.equals(listModel.url)) {
                                        Constants.favouriteList.add(listModel);
                                        break;
                                    }
                                }
                                Constants.list.add(listModel);
                                i++;
                            }
                        }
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

    private void callnextActivity() {
        Intent i = new Intent(getApplicationContext(), DetailActivity.class);
        // tappedPosition is an index into the merged list that includes ad rows. DetailActivity
        // uses it directly on Constants.list.
        i.putExtra("pos", tappedPosition);
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen and returns to the one that started it.
        finish();
        return super.onSupportNavigateUp();
    }
}
