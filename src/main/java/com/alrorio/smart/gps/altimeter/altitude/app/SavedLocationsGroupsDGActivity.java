/*
 * Hosts the GroupsFragment screen, loading an adaptive banner sized to the screen width unless the
 * in-app purchase flag is set, and requesting an interstitial on each creation.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ads2.AddEditLocationActivity;
import app.ui.GroupsFragment;

import com.google.android.gms.ads.AdSize;

public class SavedLocationsGroupsDGActivity extends AddEditLocationActivity implements GroupsFragment.GroupsFragmentListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_groups);

        FrameLayout banner = findViewById(R.id.adViewFrameLayout);

        if(!AppDGController.isInAppPurchased) {

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // The adaptive size wants the width in dp, so 1440 px at density 3.5 gives 411.4,
            // truncated to 411.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            AppDGController.loadAdaptiveBanner(banner, AppDGController.buildAdRequest(true), adSize);
        }

        // The fragment is added only when an action bar exists. Without one, flContainer stays
        // empty. On recreation the system restores the fragment, so none is added.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (savedInstanceState == null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.add(R.id.flContainer, new GroupsFragment());
                transaction.commit();
            }
        }

        // Requested on each creation, including recreation after a rotation.
        AppDGController.showInterstitialAd(this, null);

    }
}
