/*
 * Keeps the application context in a static field and holds one Google and one Facebook
 * interstitial ad. Each ad must be loaded through its load method before its show method is
 * called.
 */
package com.DorleVo.constants;

import android.app.Application;
import android.content.Context;

import com.DorleVo.R;
import com.google.android.gms.ads.AdRequest;

public class MyApp extends Application {
    /**
     * Set in onCreate, so it stays null until the application has been created.
     */
    public static Context context;
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public com.facebook.ads.InterstitialAd fInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
    }

    public void loadGoogleAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call builds a new ad object and replaces the previous one.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(adRequest);
    }

    public void showGoogleAd() {
        // Throws if loadGoogleAd was never called, since the field is still null; if the ad has
        // not finished loading, nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void loadFacebookAd()
    {
        // Uses the static context, so this relies on onCreate having run.
        fInterstitialAd = new com.facebook.ads.InterstitialAd(context,getString(R.string.interstitial_full_screen_facebook));
        fInterstitialAd.loadAd();
    }

    public void showFacebookAd()
    {
        if (fInterstitialAd.isAdLoaded())
        {
            fInterstitialAd.show();
        }
    }

}
