// Stand-in for Mobile Ads' AdSize: a width and height in dp; adaptive banners are 50 dp high, 90 from 728 dp wide.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Height follows only width here, while Mobile Ads also uses the device's screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width < 728 ? 50 : 90);
    }
}
