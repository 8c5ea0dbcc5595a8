/*
 * Shows a splash screen for two seconds, then opens HomeActivity, on alternate visits by way of a
 * Google interstitial. It starts loading both interstitials at once, and while the delay runs it
 * rebuilds the shared padded favourites list from the saved list. Both routes end in
 * callnextActivity, which closes the splash.
 */
package com.LorlaFen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.LorlaFen.R;
import com.LorlaFen.constants.Constants;
import com.LorlaFen.model.ListModel;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressBar);

        // Loading starts here so the ad has the two-second delay to arrive; an ad that has not
        // loaded by then just skips to the next screen.
        Constants.myApp.loadGoogleAd();
        Constants.myApp.loadFacebookAd();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // googleCount is shared and grows on each run, so the ad is tried on counts 0, 2
                // and 4 and skipped on 1 and 3.
                if (Constants.googleCount % 2 == 0) {
                    googleInterstitialShow();
                } else {
                    callnextActivity();
                }
                Constants.googleCount++;
            }
        };
        // The handler runs on the main thread, so the runnable fires only after onCreate,
        // including the favourites padding below, has returned.
        handler.postDelayed(runnable, 2000);

        if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null &&!Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {

            Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
            // Clearing first stops entries from an earlier launch from piling up.
            Constants.paddedFavList.clear();
            if (Constants.tempFavList.size() != 0) {
                // Every fifth slot is an empty placeholder item
                int i = 0, k = 0;
                // For favourites a, b and c the loop yields blank, a, b, c; for five items it
                // yields blank, four items, blank, fifth, so blanks sit at indexes 0, 5 and 10.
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


    //Google Interstitial Ad Show
    public void googleInterstitialShow() {
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();
            Constants.myApp.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloading after close leaves a fresh ad ready for the next even count.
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
        } else {
            callnextActivity();
        }
    }


    private void callnextActivity() {
        progressBar.setVisibility(View.GONE);
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(i);
        // finish removes the splash, so Back from the home screen does not return here.
        finish();
    }

}
