/*
 * Keeps the static AppOpenManager.isShowingAd flag in step with the ad on screen: it is set when
 * the ad shows and cleared when the ad is dismissed or fails to show. Both ending paths run in the
 * same order: drop the manager's ad, clear the flag, then call loadAd for a fresh one.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.AppOpenManager;

/**
 * Marks the app-open ad as showing; once it is closed or fails to show, it is dropped and the
 * next one is loaded.
 */
public final class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenContentCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }
}
