/*
 * Shows Constants.relatedVideoList, which another screen fills, as a vertical list with a
 * placeholder ad row at every position divisible by 5, plus a Google banner from the layout.
 * Entering may show the Facebook interstitial, alternating with ListActivity through the shared
 * static fbCount. A single tap on a non-placeholder row publishes the padded list as
 * Constants.detaillist and opens FullScreenActivity with the tapped position. That way the
 * position and the list it indexes agree on the player screen.
 */
package com.WelnoVia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.WelnoVia.R;
import com.WelnoVia.adapter.RecycleListAdapter;
import com.WelnoVia.constants.Constants;
import com.WelnoVia.model.ListModel;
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
    int tappedPosition;
    ArrayList<ListModel> relatedList;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getSupportActionBar().setTitle("Related Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Counts 0, 2, 4 and so on, shared with ListActivity, try the interstitial. The counter
        // advances on every entry.
        if (Constants.fbCount % 2 == 0) {
            facebookInterstitialShow();
        }
        Constants.fbCount++;

        relatedList = new ArrayList<>();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.googlebanner));
        // The banner that is shown is the layout's adView, loaded with a default request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // every fifth row is an empty placeholder item
        int i = 0, k = 0;
        // With six related videos a to f, relatedList becomes blank, a, b, c, d, blank, e, f,
        // which is eight rows.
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
        // relatedList is built once above, so the row count does not change after the adapter is
        // set.
        relatedrecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        relatedrecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.Adapter adapter = new RecycleListAdapter(getApplicationContext(), relatedList);
        relatedrecyclerView.setAdapter(adapter);

        relatedrecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Only onSingleTapUp returns true, so the detector reports true on the up event of a
            // completed tap, and scrolls open nothing.
            GestureDetector gestureDetector = new GestureDetector(RelatedVideoActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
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

                    // Positions divisible by 5 are placeholder rows, so taps on them are ignored.
                    if (tappedPosition % 5 != 0) {
                        callnextActivity();
                    }
                }
                // Returning false leaves the touch with the RecyclerView, so scrolling keeps
                // working.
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
     * A loaded Google interstitial is shown, and navigation waits for its close or load-failure
     * callback, which also reloads the ad. If no ad is loaded, navigation happens at once.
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
     * The position counts placeholder rows, so FullScreenActivity reads it against the padded
     * relatedList, through Constants.detaillist.
     */
    private void callnextActivity() {
        // detaillist now refers to this screen's list object itself, not a copy.
        Constants.detaillist = relatedList;
        Intent intent = new Intent(getApplicationContext(), FullScreenActivity.class);
        intent.putExtra("pos", tappedPosition);
        startActivity(intent);
    }

    /**
     * Navigation never waits on this ad. A dismiss, a click, an error or an unloaded ad each
     * triggers loading the next Facebook ad.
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
