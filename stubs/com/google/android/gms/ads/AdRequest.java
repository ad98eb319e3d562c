/*
 * Stand-in for the ad service (not served, and not rebuilt here): a request for an ad, with no targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
