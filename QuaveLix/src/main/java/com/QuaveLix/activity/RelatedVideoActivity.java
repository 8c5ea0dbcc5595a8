/*
 * Lists Constants.relatedVideoList, which it reads but does not fill, through a padded copy that
 * has a blank ad row at every position that is a multiple of 5, under a Google banner. A completed
 * tap on any other row publishes that copy as Constants.detaillist and opens FullScreenActivity at
 * the tapped position, so adapter positions and player indexes agree. Each opening of the screen
 * also tries a Facebook interstitial when fbCount is even, a counter it shares with ListActivity.
 */
package com.QuaveLix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.QuaveLix.R;
import com.QuaveLix.adapter.RecycleListAdapter;
import com.QuaveLix.constants.Constants;
import com.QuaveLix.model.ListModel;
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
    /**
     * Written by the touch listener just before callnextActivity reads it.
     */
    int tappedPosition;

    /**
     * The padded copy. Its indexes match adapter positions, so the player indexes this list, not
     * relatedVideoList.
     */
    ArrayList<ListModel> relatedList;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getSupportActionBar().setTitle("Related Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Constants.fbCount % 2 == 0) {
            facebookInterstitialShow();
        }
        Constants.fbCount++;

        relatedList = new ArrayList<>();

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.googlebanner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // every fifth slot is an empty placeholder item
        int i = 0;
        int k = 0;
        // The loop stops once every related video is placed. For example, 4 videos give blank, v0,
        // v1, v2, v3 (5 rows), and an empty related list gives no rows at all, not even a blank.
        while (i < Constants.relatedVideoList.size()) {
            if (k % 5 == 0) {
                relatedList.add(new ListModel("", "", "", ""));
            } else {
                relatedList.add(Constants.relatedVideoList.get(i));
                i++;
            }
            k++;
        }
        relatedrecyclerView = findViewById(R.id.relatedrecyclerView);
        // The list is built in full before the adapter is set, and this screen does not change it
        // afterwards.
        relatedrecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        relatedrecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.Adapter adapter = new RecycleListAdapter(getApplicationContext(), relatedList);
        relatedrecyclerView.setAdapter(adapter);
        relatedrecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Reports true only for a completed single tap, so scrolling does not start playback.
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

                    // The multiples of 5 are the blanks added above. For example, positions 0 and
                    // 5 do nothing and 6 plays v4.
                    if (tappedPosition % 5 != 0) {
                        callnextActivity();
                    }
                }
                // False keeps scrolling with the RecyclerView, and taps are only observed.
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

    /**
     * Shows a loaded Google interstitial, and on close or failure requests the next ad and opens
     * the player. With no ad loaded, it opens the player at once.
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
     * Reads tappedPosition at call time, so it must be set before this runs. The player reads
     * "pos" against Constants.detaillist, so that points at the padded relatedList.
     */
    private void callnextActivity() {
        Constants.detaillist = relatedList;
        Intent intent = new Intent(getApplicationContext(), FullScreenActivity.class);
        intent.putExtra("pos", tappedPosition);
        startActivity(intent);
    }

    /**
     * Shows a loaded Facebook interstitial without waiting on it. Every listener path, and the
     * branch with no ad loaded, starts a new load for a later visit.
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

}
