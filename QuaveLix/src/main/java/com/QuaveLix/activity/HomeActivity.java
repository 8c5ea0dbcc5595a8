package com.QuaveLix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.QuaveLix.R;
import com.QuaveLix.constants.Constants;
import com.QuaveLix.model.ListModel;

import java.util.ArrayList;

/**
 * Start and home screen: it starts both interstitial loads, reads the saved favourites back, and
 * opens the video list or the favourites list (the same screen with favFlag set).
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

        // With no splash, the saved favourites are read back here: the heart saves tempFavList
        // whole, so an empty one would drop them.
        ArrayList<ListModel> saved = Constants.getArrayList_to_Shared_Prefs(getApplicationContext(), "favlist");
        // A null or empty saved list leaves tempFavList as it was.
        if (saved != null && !saved.isEmpty()) {
            Constants.tempFavList = saved;
        }

        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favFlag is set before the start, because ListActivity and DetailActivity both
                // read it in onCreate to choose their list.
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
