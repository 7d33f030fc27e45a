/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: InterstitialAd calls onAdClosed.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, while the SDK's AdListener also has callbacks such as onAdLoaded
 * and onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
