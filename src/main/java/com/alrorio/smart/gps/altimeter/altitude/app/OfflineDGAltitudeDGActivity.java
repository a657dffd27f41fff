/*
 * Hosts an AltitudeFragment in offline mode and re-checks location access when GPS is turned on.
 * Both a system provider-change broadcast and the refresh handler call requestLocationPermission
 * with code 333. onRequestPermissionsResult acts on that same code. When both requested
 * permissions are granted, it asks the settings client whether a high-accuracy request can be met
 * and hands the outcome to OfflineLocationSettingsListener. The receiver is registered in onCreate
 * and unregistered in onDestroy, so the two must stay paired.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ads2.AddEditLocationActivity;
import listeners.AltitudeFragment;
import app.ads2.OfflineLocationSettingsListener;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

public class OfflineDGAltitudeDGActivity extends AddEditLocationActivity {

    public static final int DEFAULT_ID = 0;

    /**
     * Set in onCreate and read by providerReceiver to test which providers are enabled.
     */
    public LocationManager locationManager;
    public AltitudeFragment offlineFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_offline_altitude);

        AppDGController.showInterstitialAd(this, null);

        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        offlineFragment = new AltitudeFragment();
        Bundle instanceBundle = new Bundle();
        // The isOnlineMode flag set to false is what puts the fragment into its offline mode.
        instanceBundle.putBoolean("isOnlineMode", false);
        offlineFragment.setArguments(instanceBundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.flContainer, offlineFragment);
        transaction.commit();

        // The filter takes both actions, but onReceive acts only on PROVIDERS_CHANGED_ACTION.
        IntentFilter providerFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        providerFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Exported from Android 13 on so that provider-change broadcasts sent by the system
            // reach this receiver.
            registerReceiver(providerReceiver, providerFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(providerReceiver, providerFilter);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(providerReceiver);
    }

    /**
     * Its View parameter gives it the shape of a layout click handler; it starts the same
     * permission flow as a GPS switch-on.
     */
    public void refreshDGListener(View view) {
        requestLocationPermission(333);
    }

    public final BroadcastReceiver providerReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {

                boolean isGpsProvider = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkProvider = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Only GPS being enabled triggers the flow; turning GPS off, or a change in the
                // network provider alone, does nothing.
                if (isGpsProvider) {
                    requestLocationPermission(333);
                }
            }
        }
    };

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen and returns true so the item is consumed; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 333:
                // An empty result array, as when the request is interrupted, neither continues nor
                // shows a toast.
                if (grantResults != null && grantResults.length > 0) {
                    // The first and second entries must both be granted; if either is denied, the
                    // toast below is shown.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        // High accuracy makes the settings check require a location mode that
                        // supports GPS.
                        LocationRequest locationRequest = LocationRequest.create();
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        LocationSettingsRequest.Builder builder = new
                                LocationSettingsRequest.Builder()
                                .addLocationRequest(locationRequest);
                        SettingsClient client = LocationServices.getSettingsClient(context);

                        Task<LocationSettingsResponse> task =
                                client.checkLocationSettings(builder.build());

                        task.addOnCompleteListener(new OfflineLocationSettingsListener(this));

                    } else {
                        showToast("Plz enable location permissions");
                    }
                }

                break;

        }
    }
}
