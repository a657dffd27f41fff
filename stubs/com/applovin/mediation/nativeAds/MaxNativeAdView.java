// Stand-in for AppLovin MAX's native ad view: a plain FrameLayout, laid out again when the posted call reaches it.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }

    public static void relayout(MaxNativeAdView view) {
        view.requestLayout();
    }
}
