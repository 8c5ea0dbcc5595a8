/*
 * Application subclass holding the app-wide Google and Facebook interstitial ads, with load and
 * show methods for each network; a load replaces the held ad object, and a show does nothing until
 * that object reports a loaded ad.
 */
package com.TortaLix.constants;

import android.app.Application;
import android.content.Context;

import com.TortaLix.R;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

public class MyApp extends Application {
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public static Context context;
    public InterstitialAd fInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically at startup; loadFacebookAd builds its ad from this context.
        context = getApplicationContext();
    }
    /**
     * Each call replaces mInterstitialAd, so listeners set on the previous instance no longer
     * apply.
     */
    public void loadGoogleAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Prepare the Interstitial Ad
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Interstitial Ad load Request
        mInterstitialAd.loadAd(adRequest);
    }
    public  void showGoogleAd()
    {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    public  void loadFacebookAd()
    {
        fInterstitialAd = new InterstitialAd(context, getString(R.string.interstitial_full_screen_facebook));
        fInterstitialAd.loadAd();
    }
    public  void showFacebookAd()
    {    if (fInterstitialAd.isAdLoaded()) {
        fInterstitialAd.show();
    }
    }
}
