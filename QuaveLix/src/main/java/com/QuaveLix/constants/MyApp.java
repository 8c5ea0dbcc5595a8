/*
 * Application subclass that stores its application context in a static field at startup and owns
 * one Google and one Facebook interstitial ad. Each load method builds a new ad for its unit id
 * and requests it, and each show method displays that ad only if it has finished loading. Call a
 * load method before its show method, since show reads the field that load sets.
 */
package com.QuaveLix.constants;

import android.app.Application;
import android.content.Context;

import com.QuaveLix.R;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

public class MyApp extends Application {
    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    public static Context context;

    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public InterstitialAd fInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public void loadGoogleAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(adRequest);
    }

    public void showGoogleAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void loadFacebookAd() {
        fInterstitialAd = new InterstitialAd(context, getString(R.string.interstitial_full_screen_facebook));
        fInterstitialAd.loadAd();
    }

    public void showFacebookAd() {
        if (fInterstitialAd.isAdLoaded()) {
            fInterstitialAd.show();
        }
    }
}
