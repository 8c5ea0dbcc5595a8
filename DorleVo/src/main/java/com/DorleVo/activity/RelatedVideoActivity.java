/*
 * Shows the shared Constants.relatedVideoList as a vertical list padded with an empty entry at
 * every position divisible by five. It also loads a banner ad into the layout's adView. Tapping a
 * non-placeholder row publishes the padded list as Constants.detaillist and opens
 * FullScreenActivity with the tapped position, so the position and the list match. Each opening
 * also increments Constants.fbCount, the counter ListActivity uses, and tries a Facebook
 * interstitial when the count is even.
 */
package com.DorleVo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.DorleVo.R;
import com.DorleVo.adapter.RecycleListAdapter;
import com.DorleVo.constants.Constants;
import com.DorleVo.model.ListModel;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RelatedVideoActivity extends AppCompatActivity {

    RecyclerView relatedrecyclerView;
    private AdView mAdView;

    int tappedPosition;

    /**
     * The padded copy built in onCreate. callnextActivity later hands it to the player through
     * Constants.detaillist.
     */
    ArrayList<ListModel> relatedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getSupportActionBar().setTitle("Related Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // ListActivity increments the same fbCount, so the Facebook interstitial is attempted on
        // alternate openings of the two screens.
        if (Constants.fbCount %2 == 0){
            facebookInterstitialShow();
        }
        Constants.fbCount++;

        relatedList = new ArrayList<>();

        AdView adView = new AdView(RelatedVideoActivity.this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.googlebanner));

        // The banner goes into the view declared in the layout, with a default ad request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);



        // every fifth row is an empty placeholder entry
        for (int i = 0,j=0; i < Constants.relatedVideoList.size(); j++){

            // With 7 related videos the rows are blank, v0 to v3, blank, v4, v5, v6, which makes 9
            // rows. An empty relatedVideoList leaves relatedList empty because the loop never
            // runs.
            if (j % 5 == 0){
                relatedList.add(new ListModel("", "", "", ""));
            }else {
                relatedList.add(Constants.relatedVideoList.get(i));
                i++;
            }
        }

        relatedrecyclerView = findViewById(R.id.relatedrecyclerView);
        relatedrecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        relatedrecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter mAdapter = new RecycleListAdapter(getApplicationContext(),relatedList);
        relatedrecyclerView.setAdapter(mAdapter);

        relatedrecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Same single-tap detection as in ListActivity, so drags and flings do not open
            // videos.
            GestureDetector gestureDetector = new GestureDetector(RelatedVideoActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if(child != null && gestureDetector.onTouchEvent(e)) {
                   tappedPosition = rv.getChildAdapterPosition(child);
                   // Unlike ListActivity, a tap here opens the player directly without an
                   // interstitial. Placeholder rows are skipped.
                   if (tappedPosition % 5 != 0){
                       callnextActivity();
                   }
                }
                // Returning false lets the rows and scrolling handle every event as usual.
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

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to the one that started it.
        finish();
        return super.onSupportNavigateUp();
    }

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

    private void callnextActivity() {
        // The player reads "pos" against Constants.detaillist, so that is the padded relatedList.
        Constants.detaillist = relatedList;
        Intent intent = new Intent(getApplicationContext(), FullScreenActivity.class);
        intent.putExtra("pos",tappedPosition);
        startActivity(intent);
    }

    /**
     * Opening this screen never waits on the ad. The listener only loads the next ad after a
     * dismissal, a click or an error. When no ad is ready, a load is requested so a later even
     * count may show one.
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
}
