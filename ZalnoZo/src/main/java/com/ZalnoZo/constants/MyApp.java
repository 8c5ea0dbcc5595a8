/*
 * Keeps a static application context and one Google and one Facebook interstitial ad; each ad is
 * built and loaded by a load method, and its show method displays it only once it reports loaded.
 */
package com.ZalnoZo.constants;

import android.app.Application;
import android.content.Context;

import com.ZalnoZo.R;
import com.google.android.gms.ads.AdRequest;

public class MyApp extends Application {
    public static Context context;

    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    public com.facebook.ads.InterstitialAd fInterstitialAd;


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so that loadFacebookAd can build its ad from it after onCreate has
        // run.
        context = getApplicationContext();
    }
    public void loadGoogleAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAd.loadAd(adRequest);

    }
    public void showGoogleAd(){

        // loadGoogleAd must run first, since mInterstitialAd is assigned only there.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }



    }
    public void loadFacebookAd(){

        // Each call replaces the previously held Facebook ad with a new one.
        fInterstitialAd = new com.facebook.ads.InterstitialAd(context, getString(R.string.interstitial_full_screen_facebook));


        fInterstitialAd.loadAd();

    }
    public void showFacebookAd(){


        // loadFacebookAd must run first to assign fInterstitialAd.
        if(fInterstitialAd.isAdLoaded()) {
            fInterstitialAd.show();
        }



    }

}
