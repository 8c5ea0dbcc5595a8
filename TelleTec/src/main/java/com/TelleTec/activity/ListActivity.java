/*
 * Shows the video list page by page from the list API, or the saved favourites when
 * Constants.favFlag is set, with an empty placeholder row in every fifth position. In video mode
 * onCreate fetches the first page and scrolling fetches further ones. Each page is appended to
 * Constants.list, which the adapter shows, and rows whose url matches a saved favourite are
 * collected in Constants.favouriteList. A tap on a real row records its padded position and opens
 * DetailActivity, every second tap through googleInterstitialShow. The static counters googleCount
 * and fbCount decide when interstitials are tried.
 */
package com.TelleTec.activity;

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

import com.TelleTec.R;
import com.TelleTec.adapter.RecycleListAdapter;
import com.TelleTec.constants.Constants;
import com.TelleTec.model.ListModel;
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
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog progressDialog;
    TextView txtNodata;
    /**
     * Padded adapter position of the last real-row tap. It is a field because callnextActivity
     * reads it later, possibly only after an interstitial closes.
     */
    int tappedPosition;
    String title;
    /**
     * start and end are the page bounds handed to callListApi, ten rows apart; end is also the
     * scroll threshold for asking for the next page.
     */
    int start=0;
    int end=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        recyclerView=findViewById(R.id.videoRecyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        txtNodata=findViewById(R.id.txtNodata);
        title=getString(R.string.api_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A fresh list on each creation means a return visit starts again from page 0 with no old
        // rows.
        Constants.list=new ArrayList<>();
        // favouriteList is refilled from this visit's pages.
        Constants.favouriteList.clear();
        if(Constants.favFlag)
        { getSupportActionBar().setTitle("Favourites");}else {
            getSupportActionBar().setTitle(getString(R.string.app_name));}

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        adapter = new RecycleListAdapter(getApplicationContext(), Constants.list);
        recyclerView.setAdapter(adapter);

        if(Constants.favFlag)
        {
            progressDialog.dismiss();
            txtNodata.setVisibility(View.VISIBLE);
            Constants.tempFavList.clear();
            Constants.paddedFavList.clear();
            // The preference read returns null when favourites were never saved, so the null check
            // has to come before isEmpty.
            if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist") != null && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist").isEmpty()) {

                Constants.tempFavList=Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist");
                if(Constants.tempFavList.size()!=0) {
                    txtNodata.setVisibility(View.GONE);

                    // every fifth slot is an empty placeholder item
                    int k=0;
                    // Worked example: five favourites f0..f4 give blank, f0, f1, f2, f3, blank,
                    // f4, which is seven rows with placeholders at 0 and 5. i only advances on a
                    // real row, so the loop stops right after the last favourite with no trailing
                    // placeholder.
                    for (int i = 0; i <Constants.tempFavList.size(); ) {
                        if (k % 5 == 0) {
                            Constants.paddedFavList.add(new ListModel("", "", "", ""));
                        } else {
                            Constants.paddedFavList.add(Constants.tempFavList.get(i));
                            i++;
                        }
                        k++;
                    }
                    progressDialog.dismiss();
                }else {txtNodata.setVisibility(View.VISIBLE); progressDialog.dismiss();}
            }
            // Replaces the adapter built on the empty Constants.list. When nothing was saved,
            // paddedFavList is empty and only the no-data text shows.
            adapter = new RecycleListAdapter(getApplicationContext(),Constants.paddedFavList);
            recyclerView.setAdapter(adapter);
        }else {
            // fbCount is static and shared with RelatedVideoActivity, so the Facebook interstitial
            // is tried on every second entry across both screens. At 0 it is tried and the count
            // becomes 1; on the next entry 1 is odd and it is skipped.
            if(Constants.fbCount%2==0) {
                facebookInterstitialShow();
            }
            Constants.fbCount++;
            callListApi(start,end);
        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returning true makes onTouchEvent report true only on the up event of
            // a completed single tap, so drags and flings never open a video.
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
                    // Positions that are multiples of 5 are placeholders and are ignored.
                    // tappedPosition is the padded position, which is what DetailActivity indexes
                    // in detaillist.
                    if( tappedPosition%5!=0) {
                        // An even googleCount goes through googleInterstitialShow, which opens the
                        // detail screen after the ad, or at once if none is loaded. An odd count
                        // opens it directly, so the first tap at 0 tries the ad and the second at
                        // 1 skips it.
                        if(Constants.googleCount%2==0){
                            googleInterstitialShow();
                        }else {
                            callnextActivity();
                        }
                        Constants.googleCount ++;
                    }

                }

                // Returning false leaves every event with the RecyclerView, so scrolling still
                // works while taps are watched here.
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
                // Triggers the next page of the video list once the last visible position reaches
                // end, also past it after a fling. Placeholders push real positions back, so this
                // compares padded positions against unpadded page bounds.
                if (!Constants.favFlag && lastVisiblePosition >= end) {
                    // Example: with start 0 and end 10, reaching position 10 requests 10 to 20 and
                    // raises the threshold to 20, so staying near position 10 does not request
                    // that page again.
                    start=start+10;
                    end=end+10;
                    callListApi(start,end);
                }
            }
        });
    }

    /**
     * Shows the shared Google interstitial when one is loaded. Its listener asks for the next ad
     * and then opens the detail screen when the ad closes or fails; with none loaded it opens the
     * detail screen at once.
     */
    public void googleInterstitialShow() {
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
                }



            });
        }else {
            callnextActivity();
        }
    }

    /**
     * Unlike the Google path this never navigates. Every listener callback, and the not-loaded
     * case, asks MyApp for a fresh Facebook interstitial so one can be ready on a later entry.
     */
    public void facebookInterstitialShow() {
        if (Constants.myApp.fInterstitialAd.isAdLoaded())
        {
            Constants.myApp.showFacebookAd();
            Constants.myApp.fInterstitialAd.setAdListener(new AbstractAdListener()
            {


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
     * Fetches rows start to end and appends them to Constants.list with placeholders. Results
     * arrive through the listener, and every outcome dismisses the progress dialog.
     */
    private void callListApi(final int start, final int end) {
        Log.e("callAPI","callListApi");
        new callApi(getApplicationContext(), title.replace(" ", "%20"),start,end, new callApi.MyListener() {

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                // Only a failed first page shows the no-data text; a later page failing leaves the
                // rows already shown.
                if(start==0) {
                    txtNodata.setVisibility(View.VISIBLE);
                }}

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    txtNodata.setVisibility(View.GONE);

                    String status=obj.getString("status");
                    if (status.equals("success")){
                        // These keys must be present: a missing one throws JSONException and ends
                        // in the catch block before any row of this page is added.
                        obj.getString("offset");
                        obj.getString("totalRecord");
                        obj.getString("limit");
                        progressDialog.dismiss();
                        ListModel listModel=null;
                        JSONArray jsonArray =obj.getJSONArray("data");
                        Log.e("size",""+jsonArray.length());
                        // every fifth slot is an empty placeholder item
                        int k=Constants.list.size();
                        // k goes on from the rows already listed, so the placeholders stay at the
                        // multiples of 5 across pages.
                        for(int i=0;i<jsonArray.length();){
                             // Worked example: a first page of 10 rows yields 13 entries, with
                             // placeholders at 0, 5 and 10. The next page starts with k at 13, so
                             // its first placeholder lands at 15. An empty data array adds
                             // nothing, since the loop tests i before any placeholder.
                             if(k%5==0){
                                listModel=new ListModel("","","","");
                                Constants.list.add(listModel);
                            }else {
                                 JSONObject jsonObject = jsonArray.getJSONObject(i);
                                 String id = jsonObject.getString("id");
                                 String name = jsonObject.getString("name");
                                 String url = jsonObject.getString("url");
                                 String description = jsonObject.getString("description");
                                 listModel=new ListModel(id,name,url,description);
                                 // A row counts as a favourite when its url equals that of any
                                 // saved favourite, and break adds it to favouriteList at most
                                 // once.
                                 for(int j = 0; j < Constants.tempFavList.size(); j++)
                                 {
                                     ListModel item= Constants.tempFavList.get(j);
                                     if (item.url.equals(listModel.url)) {
                                         Constants.favouriteList.add(listModel);
                                         break;
                                     }
                                 }
                                 Constants.list.add(listModel);
                                i++;
                             }

                            k++;

                        }
                        // In video mode the adapter holds Constants.list itself, so notifying is
                        // enough to show the appended rows.
                        adapter.notifyDataSetChanged();

                    }else {
                        progressDialog.dismiss();
                        if(start==0) {
                            txtNodata.setVisibility(View.VISIBLE);
                        }}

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
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("pos",tappedPosition);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
