/*
 * Shows the server's paged video list or the saved favourites, chosen by the static
 * Constants.favFlag in onCreate. In list mode it requests rows 0..10 through callApi; each
 * successful page is parsed, interleaved with blank ad rows and appended to the shared
 * Constants.list, with url matches against saved favourites copied into Constants.favouriteList,
 * and scrolling to end requests the next page. In favourites mode the saved prefs list is padded
 * into Constants.paddedFavList without a request. Tapping a non-blank row opens DetailActivity
 * with its adapter position, first trying a Google interstitial when Constants.googleCount is
 * even.
 */
package com.ZalnoZo.activity;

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

import com.ZalnoZo.R;
import com.ZalnoZo.adapter.RecycleListAdapter;
import com.ZalnoZo.constants.Constants;
import com.ZalnoZo.model.ListModel;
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
     * Name of the list sent to callApi, read from R.string.api_name; spaces become %20 at request
     * time.
     */
    String title;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced in favourites mode by an adapter over paddedFavList; in list mode it stays bound to
     * Constants.list, which onSuccess appends to before calling notifyDataSetChanged.
     */
    RecyclerView.Adapter adapter;
    /**
     * Shown when there is nothing to list: no saved favourites, or a failed, unsuccessful or
     * malformed first page.
     */
    TextView txtNodata;

    /**
     * Not cancellable, so it blocks the screen until the favourites branch or a request callback
     * dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * start and end bound the page requested from callListApi and grow by 10 per page;
     * tappedPosition holds the adapter position of the last tapped row and is passed to
     * DetailActivity as "pos".
     */
    int start=0,end=10,tappedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        recyclerView = findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        txtNodata=findViewById(R.id.txtNodata);
        title=getString(R.string.api_name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A new list object on each visit, so no rows of a previous visit remain; the adapter
        // below is built on this exact object, so later appends show after notifyDataSetChanged.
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
        // Shown before either branch: the favourites branch dismisses it at once, the list branch
        // on the first request's callback.
        progressDialog.show();

        // Bound before the branch so list mode already has an adapter over Constants.list for
        // callListApi to notify.
        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);
        if (Constants.favFlag) {
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);
            // Both lists are emptied so a repeat visit does not add to the previous padding.
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            // The prefs list is read up to three times here; a null or empty result leaves
            // txtNodata visible and the adapter bound to an empty paddedFavList.
            if(Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist")!=null && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist").isEmpty()){
                Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist") ;
                if (Constants.tempFavList.size() != 0) {
                    txtNodata.setVisibility(View.GONE);
                    // every fifth row is an empty placeholder entry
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
            // This replaces the adapter bound above, so tapped positions in this mode count rows
            // of paddedFavList.
            adapter = new RecycleListAdapter(getApplicationContext(), Constants.paddedFavList);
            recyclerView.setAdapter(adapter);
        } else {
            // fbCount is static and is checked the same way in RelatedVideoActivity, so an attempt
            // happens on the first entry and every second one after, counting both screens.
            // Example: counts 0, 1, 2 try at 0 and 2.
            if(Constants.fbCount%2==0){
                facebookInterstitialShow();
            }
            Constants.fbCount++;
            // First page: start 0, end 10.
            callListApi(start, end);
        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Reports single taps only; a scroll or long press makes onTouchEvent return false, so
            // no row opens.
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
                    // Kept in a field because callnextActivity may run later, from the ad listener
                    // once the interstitial closes.
                    tappedPosition = rv.getChildAdapterPosition(child);
                    // Positions 0, 5, 10, ... are blank ad rows and open nothing; the counter
                    // advances only on real rows.
                    if (tappedPosition % 5 != 0) {
                        // Even count tries an interstitial, which opens the video itself after it
                        // closes or when none is loaded; odd opens directly. Example: first tap at
                        // count 0 goes through the ad path, the second at count 1 opens at once.
                        if(Constants.googleCount%2==0){
                            googleInterstitialShow();
                        }else{
                            callnextActivity();
                        }
                        Constants.googleCount++;
                    }
                }
                // Returning false leaves the touch to the RecyclerView, so scrolling still works.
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

                // The next page of the video list is requested once the last visible position
                // reaches end, also when a fling skips it. Example: with end at 10, reaching row 10
                // requests 10..20 and moves end to 20.
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Favourites mode never pages, its whole list being built in onCreate. end moves
                // before the request answers, so further scroll events while it is pending do not
                // ask for the same page again until the new end is reached.
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    start = start + 10;
                    end = end + 10;
                    callListApi(start, end);
                }
            }
        });

    }

    /**
     * Shows the shared Google interstitial when one is loaded and opens the tapped video only
     * after it closes or fails, reloading an ad for next time; with none loaded the video opens at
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
     * Shows the shared Facebook interstitial when loaded and reloads one after it is dismissed,
     * clicked or errors; with none loaded it only starts a load so a later entry can show it.
     * Nothing is opened afterwards, as it runs on entry rather than on a tap.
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
     * The final start and end parameters are what the callbacks capture, so the start == 0 checks
     * refer to this request's page even if the fields have moved on by the time it answers.
     */
    private void callListApi(final int start, final int end) {
        Log.e("callAPI","callListApi");
        new callApi(getApplicationContext(), title.replace(" ", "%20"), start, end, new callApi.MyListener() {
            @Override
            public void onFail(String error) {
                progressDialog.dismiss();
                // The no-data text appears only when the first page fails.
                if (start == 0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Hidden once the body parses as JSON, before the status is checked; a
                    // non-success first page shows it again below.
                    txtNodata.setVisibility(View.GONE);
                    String status = jsonObject.getString("status");
                    ListModel listModel=null;
                    if (status.equals("success")) {
                        jsonObject.getString("offset");
                        jsonObject.getString("totalRecord");
                        jsonObject.getString("limit");

                        progressDialog.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("size", "" + jsonArray.length());
                        // The same interleaving as the favourites list: a blank row at k%5==0,
                        // then API items. Appending to Constants.list keeps earlier pages above
                        // the new ones, and k goes on from the rows already listed.
                        for (int i = 0, k = Constants.list.size(); i < jsonArray.length(); k++) {
                            if (k % 5 == 0) {
                                listModel = new ListModel("", "", "", "");
                                Constants.list.add(listModel);
                            } else {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String id = jsonObject1.getString("id");
                                String name = jsonObject1.getString("name");
                                String url = jsonObject1.getString("url");
                                String description = jsonObject1.getString("description");

                                listModel= new ListModel(id, name, url, description);
                                // A listed item counts as a favourite when some saved item has the
                                // same url; the break adds it at most once per row, and the object
                                // added is the same one put into Constants.list.
                                for(int j = 0; j<Constants.tempFavList.size();j++){
                                    ListModel listModelFav = Constants.tempFavList.get(j);
                                    if(listModelFav.url.equals(listModel.url)){
                                        Constants.favouriteList.add(listModel);
                                        break;
                                    }
                                }

                                Constants.list.add(listModel);
                                i++;
                            }
                        }

                        // One full refresh after the whole page is appended.
                        adapter.notifyDataSetChanged();


                    } else {
                        // A non-success status ends the wait without rows; only page 0 shows the
                        // no-data text.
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
     * pos is the tapped row's adapter position, blank rows included.
     */
    private void callnextActivity() {
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("pos",tappedPosition);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only closes this screen, returning to the one below it.
        finish();
        return super.onSupportNavigateUp();
    }
}
