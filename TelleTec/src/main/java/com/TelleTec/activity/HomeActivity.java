package com.TelleTec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.TelleTec.R;
import com.TelleTec.constants.Constants;

/**
 * Start and home screen: it starts both interstitial loads, and opens the video list or the
 * favourites list (the same screen with favFlag set).
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Both loads have to start here, because later code reads mInterstitialAd and
        // fInterstitialAd without null checks.
        Constants.myApp.loadGoogleAd();
        Constants.myApp.loadFacebookAd();

        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.favFlag = false;
                startActivity(new Intent(HomeActivity.this, ListActivity.class));
            }
        });

        findViewById(R.id.btn_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.favFlag = true;
                startActivity(new Intent(HomeActivity.this, ListActivity.class));
            }
        });
    }
}
