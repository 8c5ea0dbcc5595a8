/*
 * Acts as the launch screen: it starts loading both interstitial ads, rebuilds the padded
 * favourites list from shared preferences, and after two seconds moves on to HomeActivity.
 * Constants.googleCount is shared across launches of this screen and decides whether the Google
 * interstitial is attempted first. When an ad is shown, navigation waits for its close or failure
 * callback, so the home screen opens only once per path.
 */
package com.DorleVo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.DorleVo.R;
import com.DorleVo.constants.Constants;
import com.DorleVo.model.ListModel;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);

        // Both loads start here so that an ad may be ready by the delayed check below or on later
        // screens.
        Constants.myApp.loadGoogleAd();
        Constants.myApp.loadFacebookAd();

        // The two-second delay gives the ad loads above time to complete before isLoaded is
        // checked.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                // On an odd count no ad is tried and the home screen opens straight away.
                if (Constants.googleCount %2 == 0){
                    googleInterstitialShow();
                } else {
                    callnextActivity();
                }
                Constants.googleCount++;
            }
        },2000);

        // Prebuilds the padded favourites list; paddedFavList is cleared first, as ListActivity
        // clears it before it rebuilds it.
        if (Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist") != null && !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist").isEmpty()) {
            Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
            Constants.paddedFavList.clear();
            if (Constants.tempFavList.size() != 0) {
                // every fifth row is an empty placeholder entry
                for (int j = 0, k = 0; j < Constants.tempFavList.size(); k++) {
                    // k counts output rows and j counts favourites, so five favourites give
                    // placeholder, f0, f1, f2, f3, placeholder, f4.
                    if (k % 5 == 0) {
                        Constants.paddedFavList.add(new ListModel("", "", "", ""));
                    } else {
                        Constants.paddedFavList.add(Constants.tempFavList.get(j));
                        j++;
                    }
                }
            }
        }
    }

    /**
     * Navigation must happen exactly once: here directly if no ad is loaded, otherwise from a
     * listener callback.
     */
    public void googleInterstitialShow() {
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();

            // Both callbacks reload the ad for its next use and only then leave the splash screen.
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
        }else {
            callnextActivity();
        }
    }

    /**
     * finish() removes the splash from the back stack, so pressing back on the home screen does
     * not return here.
     */
    private void callnextActivity() {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
