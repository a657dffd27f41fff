/*
 * Second stage of the history screen's rewarded ad chain, reached after HistoryRewardedLoader's
 * first load fails. It reads the activity, request, dialog and callbacks from that loader. On
 * success it closes the dialog and shows the ad; on failure it tries the default unit with
 * HistoryRewardRetryCallback, the last stage.
 */
package app.ads2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class HistoryRewardLoadCallback extends RewardedAdLoadCallback {
    public final HistoryRewardedLoader loader;

    public HistoryRewardLoadCallback(HistoryRewardedLoader historyRewardedLoader) {
        this.loader = historyRewardedLoader;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.e("441_mRewardedAdTag_", "Failed Medium: " + loadAdError.getMessage());
        // Fall back to the default ad unit.
        RewardedAd.load(loader.activity, loader.activity.getString(R.string.admob_video_ad_weather_fragment), loader.adRequest, new HistoryRewardRetryCallback(this));
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // Every stage shares the loader's dialog, so whichever stage finishes is the one that
        // closes it.
        loader.dialog.dismiss();
        rewardedAd.setFullScreenContentCallback(loader.fullScreenCallback);
        rewardedAd.show(loader.activity, loader.rewardListener);
        Log.d("441_mRewardedAdTag_", "High Medium Ad loaded.");
    }
}
