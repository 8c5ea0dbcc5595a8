/*
 * Stand-in for Facebook Audience Network (not rebuilt here): only the members the apps call. Ads
 * never load, so the apps take their no-ad paths.
 */
package com.facebook.ads;

public class AdError {
}
