/*
 * Receives fused location updates and reads each result's latest location, without storing or
 * passing it on.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends LocationCallback {

    @Override public final void onLocationResult(LocationResult locationResult) {
        if (locationResult != null) {
            locationResult.getLastLocation();
        }
    }
}
