/*
 * Shows Constants.relatedVideoList as a vertical list with an empty placeholder inserted at every
 * fifth slot, which RecycleListAdapter draws as a Facebook banner, and loads a Google banner into
 * the layout's adView. A tap on a real row stores the padded position and opens FullScreenActivity
 * directly, after pointing Constants.detaillist at the padded list so the "pos" extra indexes the
 * same rows. On entry it tries a Facebook interstitial on even values of Constants.fbCount, a
 * counter it shares with ListActivity.
 */
package com.LorlaFen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.LorlaFen.R;
import com.LorlaFen.adapter.RecycleListAdapter;
import com.LorlaFen.constants.Constants;
import com.LorlaFen.model.ListModel;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RelatedVideoActivity extends AppCompatActivity {

    private AdView mAdView;

    RecyclerView relatedrecyclerView;
    int tappedPosition;
    /**
     * The padded copy is built in onCreate and kept as a field because callnextActivity publishes
     * it through Constants.detaillist.
     */
    ArrayList<ListModel> relatedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getSupportActionBar().setTitle("Related Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same alternation as the video list; the count is shared, so entering either screen
        // advances it.
        if (Constants.fbCount % 2 == 0) {
            facebookInterstitialShow();
        }
        Constants.fbCount++;

        relatedList = new ArrayList<>();

        /*Banner Google ad*/
        AdView adView = new AdView(RelatedVideoActivity.this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.googlebanner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the banner view declared in the layout.
        mAdView.loadAd(adRequest);

        // Every fifth slot is an empty placeholder item
        int i=0,k=0;
        // With six related videos this yields blank, v0 to v3, blank, v4, v5, which is eight rows.
        // An empty source list yields no rows at all, not even a blank.
        while (i < Constants.relatedVideoList.size()) {
            if(k%5==0){
                relatedList.add(new ListModel("","","",""));
            }else {

                relatedList.add(Constants.relatedVideoList.get(i));
                i++;
            }
            k++;
        }

        relatedrecyclerView = findViewById(R.id.relatedrecyclerView);
        // The list is fully built before the adapter is attached and never changes afterwards.
        relatedrecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        relatedrecyclerView.setLayoutManager(linearLayoutManager);

        RecyclerView.Adapter mAdapter = new RecycleListAdapter(getApplicationContext(), relatedList);
        relatedrecyclerView.setAdapter(mAdapter);
        relatedrecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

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

                    // Blank slots at 0, 5, 10 and so on are ignored. A tap on a video goes
                    // straight to the player, with no interstitial on this path.
                    if(tappedPosition % 5 !=0) {

                        callnextActivity();
                    }

                }

                // Returning false keeps the gesture with the RecyclerView, so scrolling continues
                // to work.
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
        finish();
        return super.onSupportNavigateUp();
    }

    //Google Interstitial Ad Show
    public void googleInterstitialShow() {
        // When an ad is shown, navigation waits for it to close or fail, and either case requests
        // a fresh ad. When no ad is ready, the player opens at once.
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
     * Opens the full-screen player with the last tapped position under the "pos" extra, read
     * against Constants.detaillist, which is pointed at the padded relatedList.
     */
    private void callnextActivity() {
        // This assignment must come before startActivity, because FullScreenActivity reads
        // detaillist in its onCreate.
        Constants.detaillist = relatedList;
        Intent i = new Intent(getApplicationContext(), FullScreenActivity.class);
        i.putExtra("pos", tappedPosition);
        startActivity(i);
    }

    /*Facebook Interstitial Ad Show*/
    public void facebookInterstitialShow() {
        // A dismissed, clicked or failed ad each requests the next one; the screen never waits on
        // this ad.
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

        }else{
            Constants.myApp.loadFacebookAd();
        }
    }

}
