/*
 * Stand-in for Facebook Audience Network (not rebuilt here): only the members the apps call. Ads
 * never load, so the apps take their no-ad paths.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private AbstractAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
    }

    /** No ad service here, so no ad is ever loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }
}
