/*
 * Records when a reward is earned by writing the current epoch milliseconds to preferences under
 * one key; the reward item's type and amount are ignored.
 */
package com.applovin.impl.mediation.ads;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/** Reward of the history tab's rewarded ad: the trip history is unlocked for 24 hours from now. */
public final class HistoryUnlockRewardListener implements OnUserEarnedRewardListener {

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Each new reward overwrites the earlier timestamp, so the stored time is always the
        // latest view.
        AppDGController.prefs.setLong(AppDGController.appContext, "timeOfVideoViewedToUnlockHistory", System.currentTimeMillis());
    }
}
