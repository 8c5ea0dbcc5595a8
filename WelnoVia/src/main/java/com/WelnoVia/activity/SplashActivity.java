/*
 * Shows a splash screen and starts loading Google and Facebook interstitials through
 * Constants.myApp. After two seconds it moves to HomeActivity, showing a Google interstitial first
 * when the shared Constants.googleCount is even. While that delay runs, it rebuilds
 * Constants.paddedFavList from the "favlist" list saved in shared preferences, adding placeholder
 * rows between saved items. callnextActivity, reached from the delayed task or from the ad
 * callbacks, hides the progress bar, starts HomeActivity and closes the splash.
 */
package com.WelnoVia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.WelnoVia.R;
import com.WelnoVia.constants.Constants;
import com.WelnoVia.model.ListModel;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressBar);

        // Both ads start loading here, so they have the two-second delay to finish before isLoaded
        // is checked.
        Constants.myApp.loadGoogleAd();
        Constants.myApp.loadFacebookAd();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An even googleCount goes on through googleInterstitialShow; an odd one opens
                // HomeActivity straight away.
                if (Constants.googleCount % 2 == 0) {
                    googleInterstitialShow();
                } else {
                    callnextActivity();
                }
                // The count goes up after the choice is made, so the next splash makes the
                // opposite choice.
                Constants.googleCount++;
            }
        }, 2000);

        // Prebuilds the padded favourites list at startup. paddedFavList is cleared first, as in
        // ListActivity.
        if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null) {
            if (!Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {

                Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
                Constants.paddedFavList.clear();

                if (Constants.tempFavList.size()!=0){

                    // every fifth row is an empty placeholder item
                    int i = 0, k = 0;
                    // The loop ends as soon as the last saved item is added, so the list starts
                    // with a placeholder but never ends with one. With six saved items, k=0 gives
                    // a placeholder, k=1..4 give items 0..3, k=5 gives a placeholder and k=6..7
                    // give items 4..5, for eight rows.
                    while (i < Constants.tempFavList.size()) {
                        if (k % 5 == 0) {
                            Constants.paddedFavList.add(new ListModel("", "", "", ""));
                        } else {
                            Constants.paddedFavList.add(Constants.tempFavList.get(i));
                            i++;
                        }
                        k++;
                    }

                }

            }
        }

    }

    public void googleInterstitialShow() {
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();
            // onAdClosed and onAdFailedToLoad each reload the ad and move on to HomeActivity, so
            // the app continues whether the ad is closed or fails.
            Constants.myApp.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Constants.myApp.loadGoogleAd();
                    callnextActivity();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Constants.myApp.loadGoogleAd();
                    callnextActivity();
                }
            });

        } else {

            // With no loaded ad, the app goes straight to HomeActivity.
            callnextActivity();
        }

    }

    private void callnextActivity() {

        progressBar.setVisibility(View.GONE);

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        // finish removes the splash, so pressing back from HomeActivity does not return to it.
        finish();
    }
}
