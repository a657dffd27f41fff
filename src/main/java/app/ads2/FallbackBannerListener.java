/*
 * Attaches the banner view to its container only after a successful load, so the container never
 * holds an unfilled AdView. A failed load only logs the error message and leaves the container as
 * it was.
 */
package app.ads2;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener for the last banner stage, the default unit. A loaded banner joins the container; a
 * failure ends the chain with no banner.
 */
public final class FallbackBannerListener extends AdListener {
    public final AdView adView;
    public final FrameLayout adContainer;

    public FallbackBannerListener(AdView adView, FrameLayout adContainer) {
        this.adView = adView;
        this.adContainer = adContainer;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // The super call runs AdListener's own handling before this listener logs.
        super.onAdFailedToLoad(loadAdError);
        Log.e("775_bannerAd", loadAdError.getMessage());
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // addView throws if adView already has a parent, so the view must not be in any layout
        // before this point.
        adContainer.addView(adView);
        Log.d("775_bannerAd", "Default banner loaded");
    }
}
