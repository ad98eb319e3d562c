/*
 * Stand-in for the ad service (not served, and not rebuilt here): why an ad did not load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
