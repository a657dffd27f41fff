package com.applovin.impl.mediation.ads;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.settings.SettingsStore;

/** The history reward: watching the ad unlocks the trip history for 24 hours from now. */
public final class e_2 implements OnUserEarnedRewardListener {
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        new SettingsStore().setLong(AppDGController.appContext, "timeOfVideoViewedToUnlockHistory", System.currentTimeMillis());
    }
}
