/*
 * Starts loading both the Google and Facebook interstitials, then after a delay opens
 * HomeActivity, showing the Google ad first on every other launch as counted by
 * Constants.googleCount. While the delay runs, it rebuilds Constants.paddedFavList from the
 * favourites saved in shared preferences under favlist. callnextActivity is the single exit: it
 * hides the progress bar, starts HomeActivity and finishes the splash so that back does not return
 * to it.
 */
package com.ZalnoZo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.ZalnoZo.R;
import com.ZalnoZo.constants.Constants;
import com.ZalnoZo.model.ListModel;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);
        Constants.myApp.loadGoogleAd();
        Constants.myApp.loadFacebookAd();
        // The 2 second delay gives the Google interstitial time to load. When googleCount is odd,
        // no ad is tried and the next screen opens straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Constants.googleCount%2==0){
                    googleInterstitialShow();
                }else {
                    callnextActivity();
                }
                // This runs after either branch, so launches that try the ad and launches that
                // skip it alternate.
                Constants.googleCount++;
            }
        },2000);

        // The blank-row list built here is appended to paddedFavList after clearing it, as
        // ListActivity clears it before rebuilding.
        if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {
            Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
            Constants.paddedFavList.clear();

            if (Constants.tempFavList.size() != 0) {
                // i indexes tempFavList and k counts positions written; every fifth position,
                // starting at 0, gets a blank ListModel and i does not advance. Three favourites
                // give blank, f0, f1, f2; eight give blank, f0 to f3, blank, f4 to f7, for ten
                // rows.
                for (int i = 0, k = 0; i < Constants.tempFavList.size(); k++) {
                    if (k % 5 == 0) {
                        Constants.paddedFavList.add(new ListModel("", "", "", ""));
                    } else {
                        Constants.paddedFavList.add(Constants.tempFavList.get(i));
                        i++;
                    }
                }
            }
        }
    }

    public void googleInterstitialShow() {
        // When the ad is not loaded yet, the next screen opens at once; otherwise, closing the ad
        // or a load failure reloads it and then moves on.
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
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
