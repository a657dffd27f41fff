/*
 * Final stage of the rewarded ad chain begun by HighRewardedLoader and reached through
 * RewardLoadCallback. A successful load closes the waiting dialog and shows the ad with the
 * loader's callbacks. A failure only logs and closes the dialog, so once all three units fail the
 * chain stops without showing the user a message.
 */
package app.ads2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardRetryCallback extends RewardedAdLoadCallback {
    public final RewardLoadCallback loadCallback;

    public RewardRetryCallback(RewardLoadCallback rewardLoadCallback) {
        this.loadCallback = rewardLoadCallback;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.e("441_mRewardedAdTag_", "Failed Normal: " + loadAdError.getMessage());
        // On the final failure, closing the dialog is the only cleanup, and no further load is
        // started.
        this.loadCallback.loader.dialog.dismiss();
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        Log.d("441_mRewardedAdTag_", "Normal Ad loaded.");
        RewardLoadCallback callback = this.loadCallback;
        callback.loader.dialog.dismiss();
        HighRewardedLoader loader = callback.loader;
        rewardedAd.setFullScreenContentCallback(loader.fullScreenCallback);
        rewardedAd.show(loader.activity, loader.rewardListener);
    }
}
