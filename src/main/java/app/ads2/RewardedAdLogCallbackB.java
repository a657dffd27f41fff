package app.ads2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Only logs. No dialog is closed and no navigation continues from here, whether the ad is
 * dismissed or fails to show.
 */
public final class RewardedAdLogCallbackB extends FullScreenContentCallback {
    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d("441_mRewardedAdTag_", "Ad dismissed fullscreen content.");
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        Log.e("441_mRewardedAdTag_", "Ad failed to show: ");
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("441_mRewardedAdTag_", "Ad showed fullscreen content.");
    }
}
