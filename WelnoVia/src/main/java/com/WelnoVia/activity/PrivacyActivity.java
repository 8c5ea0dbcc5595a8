/*
 * Shows a privacy policy web page in a WebView with JavaScript enabled, under a "Privacy Policy"
 * title with an up arrow that closes the screen. Every other time the screen is created, counted
 * through the shared Constants.fbCount, it tries to show the Facebook interstitial held by
 * Constants.myApp. If no ad is loaded, or once the shown ad is dismissed, clicked or fails, it
 * asks for a new ad to be loaded.
 */
package com.WelnoVia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.WelnoVia.R;
import com.WelnoVia.constants.Constants;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public class PrivacyActivity extends AppCompatActivity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // fbCount is static and shared, so counts 0, 2 and 4 try an ad while 1 and 3 skip it,
        // whichever screen last raised the count.
        if (Constants.fbCount % 2 == 0) {
            facebookInterstitialShow();
        }
        Constants.fbCount++;

        final ProgressDialog pd = ProgressDialog.show(this, "", "Please wait.....", true);

        webview = findViewById(R.id.webview);
        webview.loadUrl("http://privacy.example/PrivacyPolicy/");
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        pd.dismiss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");

    }

    public void facebookInterstitialShow() {
        if (Constants.myApp.fInterstitialAd.isAdLoaded()) {
            Constants.myApp.showFacebookAd();
            // The listener is attached after showFacebookAd, and each of its three callbacks
            // reloads, so a later even count can find a loaded ad.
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

            // Nothing is shown on this visit; loading now gives a later visit a chance to show an
            // ad.
            Constants.myApp.loadFacebookAd();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen so the up arrow returns to whatever screen opened it.
        finish();
        return super.onSupportNavigateUp();
    }
}
