// Stand-in for Mobile Ads' RewardedAdLoadCallback: no-op hooks; onAdLoaded takes Object, as the app's loaders override it.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    /** Receives the loaded RewardedAd. */
    public void onAdLoaded(Object rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
