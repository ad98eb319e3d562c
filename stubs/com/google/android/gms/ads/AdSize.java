/*
 * Stand-in for the ad service (not served, and not rebuilt here): the size of a banner, which
 * the stand-in AdView never fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
