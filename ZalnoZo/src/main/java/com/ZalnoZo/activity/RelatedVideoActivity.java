/*
 * Lists Constants.relatedVideoList, which must be filled before this screen starts, with a blank
 * ad row at every fifth position, and plays a tapped video full screen. onCreate may try a
 * Facebook interstitial on the same static fbCount as ListActivity, loads the layout's banner,
 * pads the list into relatedList and binds it. A tap on a non-blank row points
 * Constants.detaillist at relatedList and starts FullScreenActivity with the row's position.
 */
package com.ZalnoZo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ZalnoZo.R;
import com.ZalnoZo.adapter.RecycleListAdapter;
import com.ZalnoZo.constants.Constants;
import com.ZalnoZo.model.ListModel;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RelatedVideoActivity extends AppCompatActivity {
    /**
     * The banner declared in the layout; this is the view that receives the ad request.
     */
    private AdView mAdView;
    RecyclerView relatedrecyclerView;
    /**
     * The padded copy shown by the adapter: relatedVideoList's items in order with blanks at 0, 5,
     * 10, ...; FullScreenActivity indexes this list.
     */
    ArrayList<ListModel> relatedList;
    /**
     * Adapter position of the last tapped row, read by callnextActivity.
     */
    int tappedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getSupportActionBar().setTitle("Related Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Same even/odd counter as ListActivity, shared by both screens.
        if(Constants.fbCount%2==0){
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

        // Example: 50 related videos give 63 rows, blanks at 0, 5, ..., 60 (13 of them); the loop
        // stops after the last video, so no trailing blank follows. An empty relatedVideoList
        // gives an empty list with no blank.
        for (int i = 0,k=0; i < Constants.relatedVideoList.size(); k++) {
            if (k % 5 == 0) {
                relatedList.add(new ListModel("", "", "", ""));
            } else {
                relatedList.add(Constants.relatedVideoList.get(i));
                i++;
            }
        }
        relatedrecyclerView = findViewById(R.id.relatedrecyclerView);
        // relatedList is not changed after binding, so the adapter's size stays fixed.
        relatedrecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        relatedrecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.Adapter adapter = new RecycleListAdapter(getApplicationContext(), relatedList);
        relatedrecyclerView.setAdapter(adapter);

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
                // Only a completed single tap on a row counts, as the detector returns true only
                // from onSingleTapUp.
                if (child != null && gestureDetector.onTouchEvent(e)) {

                    tappedPosition = rv.getChildAdapterPosition(child);
                    // Blank rows at 0, 5, 10, ... open nothing.
                    if (tappedPosition % 5 != 0) {
                        callnextActivity();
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
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the shared Google interstitial when loaded and plays the tapped video after it closes
     * or fails, reloading an ad for next time; with none loaded the video plays at once.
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



    private void callnextActivity() {
        // pos is the adapter position, which includes the blank rows, not an index into
        // relatedVideoList, so the player reads it against the padded relatedList.
        Constants.detaillist = relatedList;
        Intent intent = new Intent(getApplicationContext(), FullScreenActivity.class);
        intent.putExtra("pos", tappedPosition);
        startActivity(intent);
    }

    /**
     * As in ListActivity: shows the loaded Facebook interstitial and reloads after dismiss, click
     * or error; with none loaded it only starts a load so a later entry can show it.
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
