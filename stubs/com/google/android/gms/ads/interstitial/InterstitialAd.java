// Stand-in for Mobile Ads' InterstitialAd: loads answer on the main looper with an empty ad; show() reports shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAds;

public final class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    /**
     * Ignores context and request, which Mobile Ads uses to fetch a real ad; here the result is an
     * empty ad or no fill.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandInAds.post(() -> {
            if (StandInAds.failLoads) callback.onAdFailedToLoad(StandInAds.noFill());
            else callback.onAdLoaded(new InterstitialAd());
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        StandInAds.show(shown, fullScreenContentCallback, null);
        shown = true;
    }
}
