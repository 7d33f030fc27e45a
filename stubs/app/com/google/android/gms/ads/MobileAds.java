/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves: no ads are fetched; it lets the apps' ad calls run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The body is empty and applicationId is ignored, where the SDK starts its own initialisation.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
