/*
 * Stand-in for Facebook Audience Network (not rebuilt here): only the members the apps call. Ads
 * never load, so the apps take their no-ad paths.
 */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
