/*
 * Whichever screen starts this one must first point Constants.detaillist at the list its "pos"
 * counts in, because the index is read from that shared static list, not from the intent.
 */
package com.ZalnoZo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ZalnoZo.R;
import com.ZalnoZo.constants.Constants;

/**
 * Plays Constants.detaillist's item at the "pos" extra full screen, on the video's YouTube embed
 * page.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen);
        getSupportActionBar().hide();

        // A missing "pos" extra reads index 0, and pos must lie below the list's size.
        String videoUrl = Constants.detaillist.get(getIntent().getIntExtra("pos", 0)).url;
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The url field holds only the video id, so it sits between the embed path and the
        // autoplay query.
        webView.loadUrl("https://www.youtube.com/embed/" + videoUrl + "?autoplay=1");
    }
}
