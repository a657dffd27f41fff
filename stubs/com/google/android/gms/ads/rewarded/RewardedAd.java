// Stand-in for Mobile Ads' RewardedAd: loads answer on the main looper with an empty ad; show() reports shown, the reward, then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;

public final class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.post(() -> {
            if (StandInAds.failLoads) callback.onAdFailedToLoad(StandInAds.noFill());
            else callback.onAdLoaded(new RewardedAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Grants an empty RewardItem, while Mobile Ads gives the ad unit's reward type and amount.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        StandInAds.show(shown, fullScreenContentCallback, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
        shown = true;
    }
}
