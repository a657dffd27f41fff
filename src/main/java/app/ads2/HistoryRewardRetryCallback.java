/*
 * Last stage of the history screen's rewarded ad chain. It reaches the state kept by
 * HistoryRewardedLoader through the second-stage callback. A successful load closes the waiting
 * dialog and shows the ad with the shared callbacks. A failure ends the chain with a short toast,
 * closes the dialog and starts no further load.
 */
package app.ads2;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class HistoryRewardRetryCallback extends RewardedAdLoadCallback {
    public final HistoryRewardLoadCallback loadCallback;

    public HistoryRewardRetryCallback(HistoryRewardLoadCallback historyRewardLoadCallback) {
        this.loadCallback = historyRewardLoadCallback;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.e("441_mRewardedAdTag_", "Failed Normal: " + loadAdError.getMessage());
        HistoryRewardLoadCallback callback = this.loadCallback;
        // The message appears before the dialog closes, so the user learns why nothing plays.
        Toast.makeText(callback.loader.activity, "no ads available", Toast.LENGTH_SHORT).show();
        // Dismissing here keeps the waiting dialog from staying open after all three ad units have
        // failed to load.
        callback.loader.dialog.dismiss();
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        Log.d("441_mRewardedAdTag_", "Normal Ad loaded.");
        HistoryRewardLoadCallback callback = this.loadCallback;
        callback.loader.dialog.dismiss();
        HistoryRewardedLoader loader = callback.loader;
        rewardedAd.setFullScreenContentCallback(loader.fullScreenCallback);
        rewardedAd.show(loader.activity, loader.rewardListener);
    }
}
