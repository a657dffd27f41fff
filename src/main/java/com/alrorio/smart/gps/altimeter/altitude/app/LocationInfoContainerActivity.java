/*
 * Hosts a MapInfoFragment and keeps the location and address it shows up to date. The first
 * location comes from the launching intent's lat, lng and altitude extras. Later values arrive
 * through the "locationUpdatedBCR" and "addressUpdatedBCR" broadcasts, which are pushed into the
 * fragment. The receivers are registered in onCreate and unregistered in onDestroy. From Android
 * 13 on they are registered as not exported, so only broadcasts from this app reach them.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ads2.AddEditLocationActivity;
import app.ui.MapInfoFragment;

public class LocationInfoContainerActivity extends AddEditLocationActivity {

    public static final int RECEIVER_REQUEST_ID = 0;

    public MapInfoFragment infoFragment;
    /**
     * Taken from the "addressString" extra; getStringExtra gives null when the extra is absent,
     * replacing the empty default.
     */
    public String addressText = "";
    public Location currentLocation = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info_container);
        // Runs before the fragment is created, so currentLocation is already set when the fragment
        // starts.
        updateLocation(getIntent());
        addressText = getIntent().getStringExtra("addressString");
        infoFragment = new MapInfoFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.clContainer, infoFragment, null);
        transaction.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationReceiver, new IntentFilter("locationUpdatedBCR"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(addressReceiver, new IntentFilter("addressUpdatedBCR"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationReceiver, new IntentFilter("locationUpdatedBCR"));
            registerReceiver(addressReceiver, new IntentFilter("addressUpdatedBCR"));
        }
    }

    /**
     * Each missing extra defaults to 0, so an intent with no extras gives latitude 0, longitude 0
     * and altitude 0.
     */
    public final void updateLocation(Intent intent) {
        Location location = new Location("");
        location.setLatitude(intent.
                getDoubleExtra("lat", 0D));
        location.setLongitude(intent.
                getDoubleExtra("lng", 0D));
        location.setAltitude(intent.
                getDoubleExtra("altitude", 0D));
        currentLocation = location;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (locationReceiver != null)
            unregisterReceiver(locationReceiver);
        if (addressReceiver != null)
            unregisterReceiver(addressReceiver);
    }

    /**
     * Rebuilds currentLocation from the broadcast's extras, hands it to the fragment, then redraws
     * the location text and the altitude marker.
     */
    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            updateLocation(intent);
            infoFragment.location = currentLocation;
            if (infoFragment.location != null) {
                infoFragment.updateLocationText();
                infoFragment.addAltitudeMarker();
            }
        }
    };

    public final BroadcastReceiver addressReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The text comes straight from the broadcast's "addressString" extra; the fragment's
            // addressView must already exist when a broadcast arrives.
            infoFragment.addressView.setText(
                    intent.getStringExtra("addressString"));
        }
    };

    /**
     * Its View parameter gives it the shape of a layout click handler; it closes the screen.
     */
    public void finishActivity(View view) {
        finish();
    }

}
