/*
 * Second stage of the rewarded ad chain started by HighRewardedLoader, reached after the first
 * load fails. It reads the activity, request, dialog and callbacks from that loader. A successful
 * load closes the dialog and shows the ad. A failure tries the default unit with
 * RewardRetryCallback as the final stage.
 */
package app.ads2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardLoadCallback extends RewardedAdLoadCallback {
    public final HighRewardedLoader loader;

    public RewardLoadCallback(HighRewardedLoader highRewardedLoader) {
        this.loader = highRewardedLoader;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.e("441_mRewardedAdTag_", "Failed Medium: " + loadAdError.getMessage());
        // Fall back to the default ad unit.
        RewardedAd.load(loader.activity, loader.activity.getString(R.string.admob_video_ad_weather_fragment), loader.adRequest, new RewardRetryCallback(this));
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // The waiting dialog is dismissed before show, so it is gone when the ad appears.
        loader.dialog.dismiss();
        rewardedAd.setFullScreenContentCallback(loader.fullScreenCallback);
        rewardedAd.show(loader.activity, loader.rewardListener);
        Log.d("441_mRewardedAdTag_", "High Medium Ad loaded.");
    }
}
