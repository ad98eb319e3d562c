/*
 * Stand-in for the ad service (not served, and not rebuilt here): told when a full-screen ad shows, fails to show or is dismissed.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
