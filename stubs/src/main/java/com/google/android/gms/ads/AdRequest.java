/*
 * Stand-in for Google Mobile Ads (not rebuilt here): only the members the apps call. Ads never
 * load, so the apps take their no-ad paths.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
