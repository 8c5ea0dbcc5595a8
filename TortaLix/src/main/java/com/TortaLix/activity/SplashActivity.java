/*
 * Splash screen that starts loading both interstitial ads, rebuilds a padded favourites list from
 * saved preferences, and after two seconds either shows the Google interstitial or moves straight
 * to HomeActivity. The delayed task alternates on the shared googleCount, and every path ends in
 * callnextActivity, which closes the splash.
 */
package com.TortaLix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.TortaLix.R;
import com.TortaLix.constants.Constants;
import com.TortaLix.model.ListModel;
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
        // The delayed task runs on the main thread after onCreate returns, so the favourites
        // padding below is already done when the next screen opens.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only even values of googleCount lead to googleInterstitialShow; odd ones go
                // straight on to callnextActivity.
                if(Constants.googleCount % 2 == 0){
                   googleInterstitialShow();
                } else {
                   callnextActivity();
                }Constants.googleCount++;
            }
        }, 2000);

        // Favourites are rebuilt only when the saved "favlist" is present and non-empty; otherwise
        // paddedFavList keeps whatever it held before.
        if(Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist") != null &&
                !Constants.getArrayList_to_Shared_Prefs(getApplicationContext(),"favlist").isEmpty()) {
            Constants.tempFavList = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
            Constants.paddedFavList.clear();
            if(Constants.tempFavList.size()!=0){
                // every fifth slot is an empty placeholder item
                for(int i=0,j=0;i<Constants.tempFavList.size();j++){
                    if(j%5==0){
                        // Entries are appended to paddedFavList, which is a static shared list
                        // cleared above.
                        Constants.paddedFavList.add(new ListModel("","","",""));
                    }
                    else
                    {
                        Constants.paddedFavList.add(Constants.tempFavList.get(i));
                        i++;
                    }
                }
            }
        }
    }
    public void googleInterstitialShow()
    {
        // With no loaded ad the user goes on at once, so the splash never waits for one.
        if (Constants.myApp.mInterstitialAd.isLoaded()) {
            Constants.myApp.showGoogleAd();
            // Either callback reloads a fresh ad for later use and then leaves the splash.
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
        } else callnextActivity();
    }
    /**
     * finish removes the splash so Back from HomeActivity does not return to it.
     */
    private void callnextActivity() {
        progressBar.setVisibility(View.GONE);
        Intent intent=new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
