/*
 * Shows a splash screen while both interstitials start loading. After two seconds it opens
 * HomeActivity, first showing the Google interstitial on every other run counted by
 * Constants.googleCount. Meanwhile it reads the saved favourites from shared preferences and
 * rebuilds Constants.paddedFavList with placeholder items.
 */
package com.AlneVex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.AlneVex.R;
import com.AlneVex.constants.Constants;
import com.AlneVex.model.ListModel;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressBar);

        // These calls create the ad instances that googleInterstitialShow reads, so they must run
        // before the delayed callback.
        Constants.myApp.loadGoogleAd();
        Constants.myApp.loadFacebookAd();

        // The 2 s delay gives the Google interstitial time to load. On an odd googleCount no ad is
        // tried and HomeActivity opens straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Constants.googleCount % 2 == 0) {
                    googleInterstitialShow();
                } else {
                    callnextActivity();
                }
                // The count is incremented after the choice, so the first run (count 0) tries the
                // ad.
                Constants.googleCount++;
            }
        }, 2000);

        // The lookup returns null when "favlist" was never saved. Both null and empty leave
        // paddedFavList untouched.
        if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null
                && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {

            Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
            // Cleared first so a second pass in the same process does not append after the old
            // entries. For 3 favourites the result is placeholder, fav0, fav1, fav2.
            Constants.paddedFavList.clear();

            if (Constants.tempFavList.size() != 0) {
                // every fifth slot is an empty placeholder item
                int i = 0;
                int k = 0;
                // Same layout as the related list: a placeholder at every index divisible by 5.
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

    public void googleInterstitialShow() {
        // If no ad is loaded the user moves on at once. Otherwise navigation waits for the ad to
        // close or fail, and the Google ad is reloaded for its next use.
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();

            Constants.myApp.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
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
        // finish removes the splash from the back stack, so Back in HomeActivity does not return
        // here.
        finish();
    }
}
