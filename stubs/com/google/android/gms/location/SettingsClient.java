// Stand-in for Play services' SettingsClient: the check succeeds when the needed provider is on, else fails with a ResolvableApiException opening location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    /** LocationSettingsStatusCodes.RESOLUTION_REQUIRED */
    private static final int RESOLUTION_REQUIRED = 6;

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /** High accuracy needs GPS; any other priority is met by GPS or the network provider. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean needsGps = false;
        for (LocationRequest locationRequest : request.requests) {
            needsGps |= locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean met = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || (!needsGps && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (met) return Tasks.forResult(new LocationSettingsResponse());
        // The resolution here opens the system location settings screen, whereas the one from Play
        // services normally shows its own dialog that turns location on in place.
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(new Status(RESOLUTION_REQUIRED, "Location settings are not satisfied.", resolution)));
    }
}
