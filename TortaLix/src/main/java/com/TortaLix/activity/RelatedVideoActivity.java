/*
 * Builds a padded copy of Constants.relatedVideoList with an empty ListModel before every four
 * videos and shows it through RecycleListAdapter. A banner is loaded into the layout's AdView. A
 * tap on a row that is not an ad publishes the padded list as Constants.detaillist and opens
 * FullScreenActivity at the tapped position. Entering the screen may show a Facebook interstitial,
 * gated by the fbCount it shares with ListActivity.
 */
package com.TortaLix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.TortaLix.R;
import com.TortaLix.adapter.RecycleListAdapter;
import com.TortaLix.constants.Constants;
import com.TortaLix.model.ListModel;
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
     * The padded list, whose indices match adapter positions and are what FullScreenActivity
     * receives in "pos".
     */
    ArrayList<ListModel> relatedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getSupportActionBar().setTitle("Related Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Counts 0, 2 and 4 try the interstitial, and because ListActivity also moves this
        // counter, the pattern runs across both screens.
        if(Constants.fbCount % 2 == 0){
            facebookInterstitialShow();
        }Constants.fbCount++;

        relatedList = new ArrayList<>();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.googlebanner));
        // The banner shown is the AdView from the layout, and it gets a new request each time this
        // screen is created.
        mAdView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // every fifth slot is an empty placeholder item
        for(int i=0,j=0;i<Constants.relatedVideoList.size();j++){
            // Four videos give ad, v0 to v3, which is five rows, and five videos give ad, v0 to
            // v3, ad, v4, which is seven. An empty list gives no rows at all, since the loop runs
            // only while videos remain.
            if(j%5==0){
                relatedList.add(new ListModel("","","",""));
            }
            else
            {
                relatedList.add(Constants.relatedVideoList.get(i));
                i++;
            }

        }
        relatedrecyclerView = findViewById(R.id.relatedrecyclerView);
        // This list is filled once above and not changed afterwards in this class.
        relatedrecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        relatedrecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.Adapter adapter = new RecycleListAdapter(getApplicationContext(), relatedList);
        relatedrecyclerView.setAdapter(adapter);
        relatedrecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector reports true only for a completed single tap, so scrolling does not
            // open the player.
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
                    // Placeholders sit where j % 5 == 0, and j equals the adapter position, so
                    // this skips ad rows. No interstitial comes before the player here.
                    if(tappedPosition % 5 !=0) {
                        callnextActivity();
                    }

                }
                // Returning false leaves scrolling to the RecyclerView.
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
    public void googleInterstitialShow()
    {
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
        } else callnextActivity();
    }

    /**
     * "pos" carries the last tapped adapter position of the padded list, which the player reads
     * through Constants.detaillist.
     */
    private void callnextActivity() {
        // This has to be assigned before startActivity, since FullScreenActivity reads detaillist
        // in onCreate. It replaces whatever list detaillist held before.
        Constants.detaillist = relatedList;
        Intent i = new Intent(getApplicationContext(), FullScreenActivity.class);
        i.putExtra("pos", tappedPosition);
        startActivity(i);
    }
    /**
     * If an ad is ready it is shown, and a new one is requested after it is dismissed, clicked or
     * fails. Otherwise one is only requested for a later entry, and the screen stays usable
     * meanwhile.
     */
    public void facebookInterstitialShow()
    {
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
        } else
        {
            Constants.myApp.loadFacebookAd();
        }
    }
}
