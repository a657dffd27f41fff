/*
 * Runs when the location settings check for the map activity finishes. On success it starts fused
 * location updates into the activity's locationCallback when fine or coarse permission is held. If
 * both are missing, it requests fine location with code 1 and starts no updates in this call. On
 * failure, resolvable settings problems start the system resolution from the activity with code
 * 99, and the outcome arrives in the activity's onActivityResult.
 */
package app.ads2;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alrorio.smart.gps.altimeter.altitude.app.MapsDGDGActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class LocationSettingsCompleteListener implements OnCompleteListener<LocationSettingsResponse> {
    public final MapsDGDGActivity activity;

    public LocationSettingsCompleteListener(MapsDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<LocationSettingsResponse> task) {
        try {
            task.getResult(ApiException.class);
            if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
                // The request is made only when hasPermissions reports fine location missing. Both
                // paths return without starting updates.
                if (!MapsDGDGActivity.hasPermissions(activity, permissions) && !MapsDGDGActivity.hasPermissions(activity, permissions)) {
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                    return;
                }
                return;
            }
            // Reached only when at least one location permission is granted.
            activity.fusedLocationClient.requestLocationUpdates(activity.locationRequest, activity.locationCallback, null);
        } catch (ApiException e) {
            int statusCode = e.getStatusCode();
            // RESOLUTION_REQUIRED shows the system dialog. Status 8502 is
            // SETTINGS_CHANGE_UNAVAILABLE, which shows a toast. Any other code is ignored.
            if (statusCode != CommonStatusCodes.RESOLUTION_REQUIRED) {
                if (statusCode != 8502) {
                    return;
                }
                Toast.makeText(activity, "Enable Location", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception while starting the resolution, a failed cast included, falls back to
            // the toast.
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, 99);
            } catch (Exception unused) {
                Toast.makeText(activity, "Enable Location", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
