/*
 * Receives the result of the first rewarded ad load, logged as "High", and starts a fallback chain
 * when it fails. On failure the medium-floor unit is tried with RewardLoadCallback, and that
 * callback then tries the default unit with RewardRetryCallback. The final fields carry the
 * activity, request, waiting dialog, full-screen callback and reward listener to both later
 * stages, so every attempt reuses one request and one dialog. Whichever load succeeds first closes
 * the dialog and shows the ad.
 */
package app.ads2;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class HighRewardedLoader extends RewardedAdLoadCallback {
    public final Activity activity;
    public final AdRequest adRequest;
    public final Dialog dialog;
    public final FullScreenContentCallback fullScreenCallback;
    public final OnUserEarnedRewardListener rewardListener;

    public HighRewardedLoader(AddEditLocationActivity activity, AdRequest adRequest, Dialog dialog, RewardedAdLogCallback fullScreenCallback, com.applovin.impl.mediation.ads.HistoryUnlockRewardListener rewardListener) {
        this.activity = activity;
        this.adRequest = adRequest;
        this.dialog = dialog;
        this.fullScreenCallback = fullScreenCallback;
        this.rewardListener = rewardListener;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.e("441_mRewardedAdTag_", "Failed High: " + loadAdError.getMessage());
        // Fall back to the medium-floor ad unit.
        RewardedAd.load(this.activity, this.activity.getString(R.string.admob_video_ad_weather_fragment_mf), this.adRequest, new RewardLoadCallback(this));
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // The waiting dialog is dismissed before show, so it is gone when the ad appears.
        this.dialog.dismiss();
        // The content callback is set before show() so that it receives the ad's full-screen
        // events.
        rewardedAd.setFullScreenContentCallback(this.fullScreenCallback);
        rewardedAd.show(this.activity, this.rewardListener);
        Log.d("441_mRewardedAdTag_", "High Reward Ad loaded.");
    }
}
