// Stand-in for the Mobile Ads runtime: every load and show answers on the main looper; a test may set failLoads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Shared behaviour of the ad stand-ins; not part of the Mobile Ads API. */
public final class StandInAds {
    /** When true, every ad load fails with a no-fill error. Only a test sets it. */
    public static boolean failLoads;

    static final String DOMAIN = "com.google.android.gms.ads";

    private StandInAds() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", DOMAIN);
    }

    /**
     * Reports a full-screen ad as shown, then rewarded (when reward is given), then dismissed; an ad
     * shown before fails to show again, as the real one does.
     */
    public static void show(boolean shownBefore, FullScreenContentCallback callback, Runnable reward) {
        post(() -> {
            if (shownBefore) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
                }
                return;
            }
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
