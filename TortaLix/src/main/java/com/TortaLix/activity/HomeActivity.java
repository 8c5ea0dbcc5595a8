/*
 * Three buttons lead to other screens. The two list buttons open the same ListActivity and differ
 * only in the static Constants.favFlag they set just before starting it. ListActivity reads that
 * flag in onCreate to choose between fetching videos and showing saved favourites.
 */
package com.TortaLix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.TortaLix.R;
import com.TortaLix.constants.Constants;

/**
 * Home screen: the video list, the favourites list (the same screen with favFlag set) and the
 * privacy policy.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before startActivity so the new screen sees it, and it keeps its
                // value until one of these buttons is pressed again.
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

        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PrivacyActivity.class));
            }
        });
    }
}
