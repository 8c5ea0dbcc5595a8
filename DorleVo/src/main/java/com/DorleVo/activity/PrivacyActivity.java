/*
 * Shows the privacy policy in a WebView, and on every other opening it first tries a full-screen
 * interstitial ad through the app-wide object in Constants.myApp. Constants.fbCount is a counter
 * shared with other screens and decides whether an ad is tried. After an ad is dismissed, clicked
 * or fails, or when none is loaded yet, a new ad load is requested so a later screen can show one.
 * The up arrow closes the screen.
 */
package com.DorleVo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.DorleVo.R;
import com.DorleVo.constants.Constants;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public class PrivacyActivity extends AppCompatActivity {
    WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // The counter is read before it is incremented, so counts 0, 2, 4 try an ad and counts 1,
        // 3 do not.
        if (Constants.fbCount %2 == 0){
            facebookInterstitialShow();
        }
        Constants.fbCount++;

        ProgressDialog pd = ProgressDialog.show(this, "", "Please wait.....",true);
        webview = findViewById(R.id.webview);
        webview.loadUrl("http://privacy.example/PrivacyPolicy/");
        WebSettings webSettings = webview.getSettings();
        // JavaScript is switched on for the page that loadUrl has just started loading.
        webSettings.setJavaScriptEnabled(true);
        pd.dismiss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");
    }

    /**
     * Shows the preloaded interstitial only if it has finished loading, otherwise only starts a
     * load.
     */
    public void facebookInterstitialShow() {
        if (Constants.myApp.fInterstitialAd.isAdLoaded()) {
            Constants.myApp.showFacebookAd();

            // Each of the three callbacks requests a fresh ad, because the one just used or failed
            // cannot be shown again.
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
        }else {
            // No ad is ready, so a load is started for the next eligible screen.
            Constants.myApp.loadFacebookAd();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() pops this screen off the back stack before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }
}
