/*
 * Map screen that follows the device. onCreate requests the map asynchronously, builds a location
 * request and an AltitudeLocationCallback, then checks the device's location settings. A result
 * with code 99 and RESULT_OK checks the settings again. A permission result with code 1 does the
 * same once fine location is held, so both paths lead back to checkLocationSettings. onMapReady
 * stores the map and sets infoWindowEnabled once the tiles load, and onDestroy removes the
 * location callback.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ads2.AddEditLocationActivity;
import app.ads2.AltitudeLocationCallback;
import app.ads2.LocationSettingsCompleteListener;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

/**
 * Full-screen map that follows the device with a marker titled with its altitude above sea level.
 * It asks for location permission (request code 1) and for the location settings (result code
 * 99) itself.
 */
public class MapsDGDGActivity extends AddEditLocationActivity implements OnMapReadyCallback {

    /**
     * onRequestPermissionsResult compares against the literal 1, not this field, so a change here
     * must be made there too.
     */
    public static int requestCode = 1;

    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public AltitudeLocationCallback locationCallback;
    public double altitudeValue;
    public GoogleMap googleMap;
    public Marker altitudeMarker;
    /**
     * Set true only by the map-loaded lambda in onMapReady; nothing in this class sets it back to
     * false.
     */
    public boolean infoWindowEnabled;

    /** A null activity counts as granted; otherwise every permission must be held. */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        // With a null activity the loop is skipped and true is returned; an empty permission list
        // also returns true.
        if (activity != null) {
            for (String permission : permissions) {
                // The first permission that is not granted ends the check with false.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dg_maps);

        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The same request as the altitude screen: high accuracy, once a second, after 1 m.
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        // With a 1 m smallest displacement, a fix less than 1 m from the last one is not
        // delivered, even after a second has passed.
        locationRequest.setSmallestDisplacement(1.0f);
        locationCallback = new AltitudeLocationCallback(this);
        // Settings are checked right away on create; no updates are requested directly in this
        // class.
        checkLocationSettings();
    }

    public final void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // The result of the check goes to LocationSettingsCompleteListener, which is given this
        // activity.
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build()).addOnCompleteListener(new LocationSettingsCompleteListener(this));
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        googleMap = map;
        // Zoom buttons are the only UI setting changed; every other control keeps the map's
        // default.
        map.getUiSettings().setZoomControlsEnabled(true);
        // The marker's title shows from the first fix once the map is loaded.
        map.setOnMapLoadedCallback(() -> infoWindowEnabled = true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 99 is handled here; any other code gets just the super call.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                // Once the user turns location on, the settings are checked again rather than
                // assumed to be ready.
                checkLocationSettings();
            } else {
                Toast.makeText(this, "Enable Location", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The grant state is read again from the system rather than from grantResults, so an
            // empty result array after a cancelled request simply leads to the toast.
            if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocationSettings();
            } else {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the callback stops location fixes from reaching this destroyed activity.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
