/*
 * Listens to a banner ad view and adds it to the container only after it loads. If the load fails,
 * the view is destroyed and a new banner is built with the same size on the default banner unit.
 * That banner is loaded with the same request, and its view and the container are handed to
 * FallbackBannerListener.
 */
package app.ads2;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class MediumBannerListener extends AdListener {
    public final AdView adView;
    public final FrameLayout adContainer;
    public final AdRequest adRequest;
    public final AdSize adSize;

    public MediumBannerListener(AdView adView, FrameLayout adContainer, AdRequest adRequest, AdSize adSize) {
        this.adView = adView;
        this.adContainer = adContainer;
        this.adRequest = adRequest;
        this.adSize = adSize;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // The failed view is destroyed so its resources are released before the replacement banner
        // is built.
        adView.destroy();
        // Replace the failed banner with one using the default banner unit.
        AdView defaultAdView = new AdView(adContainer.getContext());
        defaultAdView.setAdSize(adSize);
        defaultAdView.setAdUnitId(adContainer.getContext().getResources().getString(R.string.admob_banner));
        defaultAdView.loadAd(adRequest);
        // The listener is attached right after loadAd, and from then on FallbackBannerListener
        // handles the replacement banner's results.
        defaultAdView.setAdListener(new FallbackBannerListener(defaultAdView, adContainer));
        Log.e("775_bannerAd", loadAdError.getMessage());
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // The view enters the container only on a successful load, so a banner that fails never
        // appears there.
        adContainer.addView(adView);
        Log.d("775_bannerAd", "Medium floor banner loaded");
    }
}
