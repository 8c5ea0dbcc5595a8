/*
 * Stand-in for Facebook Audience Network (not rebuilt here): only the members the apps call. Ads
 * never load, so the apps take their no-ad paths.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
