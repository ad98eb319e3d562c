/*
 * Stand-in for the ad service (not served, and not rebuilt here): why an ad did not load or show.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
