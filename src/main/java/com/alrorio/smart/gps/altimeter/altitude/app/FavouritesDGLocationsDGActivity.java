package com.alrorio.smart.gps.altimeter.altitude.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ads2.AddEditLocationActivity;
import app.ui.SavedLocationsFragment;

/**
 * Hosts the saved-locations list. All list behaviour lives in SavedLocationsFragment, which is
 * placed into flContainer.
 */
public class FavouritesDGLocationsDGActivity extends AddEditLocationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favourites_dg_locations);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout must be set first so flContainer exists when the transaction runs. The
        // fragment is added on the first onCreate only; on recreation the system restores it.
        if (savedInstanceState == null) {
            SavedLocationsFragment fragment = new SavedLocationsFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.flContainer, fragment);
            transaction.commit();
        }

        AppDGController.showInterstitialAd(this, null);
    }

}
