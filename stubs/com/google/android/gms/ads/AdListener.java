// Stand-in for Mobile Ads' AdListener: no-op banner hooks the stand-in AdView calls after a load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
