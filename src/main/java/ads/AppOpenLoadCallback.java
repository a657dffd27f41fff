/*
 * On success it writes the ad and its load time onto the manager's public fields. On failure it
 * only logs the error's message and leaves those fields as they were.
 */
package ads;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import app.AppOpenManager;

/**
 * Hands a loaded app-open ad to the manager with its load time, so it can be shown on the next
 * return to the foreground. A failed load leaves the manager without an ad, and the next resume
 * loads again.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    public AppOpenLoadCallback(AppOpenManager manager, AdRequest request) {
        // The request is the one the manager sent; a failed load is not retried from here.
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        manager.appOpenAd = appOpenAd;
        // loadTime is wall-clock milliseconds since the epoch, taken from Date, so any age check
        // against it must use the same clock, such as System.currentTimeMillis.
        manager.loadTime = new Date().getTime();
        Log.d("771_AppOpenManager__", "Ad loaded.");
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.e("771_AppOpenManager__", "Failed to load: " + loadAdError.getMessage());
    }
}
