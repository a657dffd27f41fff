// Stand-in for Mobile Ads' AdView: a plain View of the banner's size whose loads answer on the main looper, empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View, unlike Mobile Ads' AdView, which is a ViewGroup, so this stub holds no ad content.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener is read when the answer arrives, so one set just after this call is told. */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        StandInAds.post(() -> {
            if (destroyed || adListener == null) return;
            if (StandInAds.failLoads) adListener.onAdFailedToLoad(StandInAds.noFill());
            else adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
