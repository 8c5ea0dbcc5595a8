/*
 * Opens a privacy policy page in a JavaScript-enabled WebView under an action bar with an up arrow
 * and a "Privacy Policy" title. It may also show a Facebook interstitial ad held by the shared app
 * object reached through Constants. A static counter in Constants decides when to try the ad, and
 * this activity increments it on each creation.
 */
package com.LorlaFen.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.LorlaFen.R;
import com.LorlaFen.constants.Constants;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public class PrivacyActivity extends AppCompatActivity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);


        // The counter's parity is checked before it is incremented. With fbCount at 4 the ad is
        // tried and the counter becomes 5, so the next opening skips the ad.
        if (Constants.fbCount % 2 == 0) {
            facebookInterstitialShow();
        }
        Constants.fbCount++;
        ProgressDialog pd = ProgressDialog.show(this, "", "Please wait.....", true);

        // get the Refernce of WebView
        webview = findViewById(R.id.webview);
        webview.loadUrl("http://policy-host.example/PrivacyPolicy/");
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        pd.dismiss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");
    }

    public void facebookInterstitialShow() {
        // If an ad is loaded, it is shown and a listener requests a fresh load once the ad is
        // dismissed, clicked or fails. Otherwise a load starts so a later opening can have one
        // ready.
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

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen and returns to the activity beneath it.
        finish();
        return super.onSupportNavigateUp();
    }
}
