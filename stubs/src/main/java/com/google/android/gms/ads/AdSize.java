/*
 * Stand-in for Google Mobile Ads (not rebuilt here): only the members the apps call. Ads never
 * load, so the apps take their no-ad paths.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
