/*
 * Shows an information screen with an adaptive banner, unless the in-app purchase flag is set, and
 * requests an interstitial on each creation; ok returns to the previous screen.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import app.ads2.AddEditLocationActivity;

import com.google.android.gms.ads.AdSize;

public class InfoDGDGActivity extends AddEditLocationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_info);

        FrameLayout container = findViewById(R.id.adViewFrameLayout);

        if(!AppDGController.isInAppPurchased) {

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // The adaptive size wants the width in dp, so pixels are divided by density: 1080 px
            // at density 2.75 gives 392.7, truncated to 392.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            AppDGController.loadAdaptiveBanner(container, AppDGController.buildAdRequest(true), adSize);
        }

        AppDGController.showInterstitialAd(this, null);
    }

    /**
     * Its View parameter gives it the shape of a layout click handler; it simply goes back.
     */
    public void ok(View view) {
        onBackPressed();
    }

}
