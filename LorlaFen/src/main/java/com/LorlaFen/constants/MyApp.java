/*
 * Holds the application context in a static field, plus the Google and Facebook interstitial ads
 * that screens load and show through it. Each load call builds a new ad object and requests an ad.
 * Each show call displays the ad only once loading has finished, so a load must come first for its
 * field to be set.
 */
package com.LorlaFen.constants;

import android.app.Application;
import android.content.Context;

import com.LorlaFen.R;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

public class MyApp extends Application {

    public static Context context;
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public InterstitialAd fInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
    }

    /*Load Google Ad*/
    public void loadGoogleAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // A new object per call replaces any earlier ad, loaded or not.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(adRequest);
    }

    /*Show Google Ad*/
    public void showGoogleAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }
    }

    /*Load Facebook Ad*/
    public void loadFacebookAd(){
        // Uses the static context, which is set only in onCreate, so this must run after the app
        // has started.
        fInterstitialAd = new InterstitialAd(context, getString(R.string.interstitial_full_screen_facebook));
        fInterstitialAd.loadAd();
    }

    /*Show Facebook Ad*/
    public void showFacebookAd(){
        if(fInterstitialAd.isAdLoaded()){
            fInterstitialAd.show();
        }
    }

}
