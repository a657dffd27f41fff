/*
 * Runs when the location settings check for the offline altitude activity finishes. On success it
 * resets the offline fragment's altitude display if that fragment exists, and starts no location
 * updates itself. On failure, resolvable problems start the system resolution with request code
 * 100. Only SendIntentException or ClassCastException fall back to a toast; other exceptions
 * propagate.
 */
package app.ads2;

import android.content.IntentSender;
import android.widget.Toast;

import com.alrorio.smart.gps.altimeter.altitude.app.OfflineDGAltitudeDGActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import listeners.AltitudeFragment;

public final class OfflineLocationSettingsListener implements OnCompleteListener<LocationSettingsResponse> {
    public final OfflineDGAltitudeDGActivity activity;

    public OfflineLocationSettingsListener(OfflineDGAltitudeDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<LocationSettingsResponse> task) {
        try {
            task.getResult(ApiException.class);
            AltitudeFragment offlineFragment = activity.offlineFragment;
            // offlineFragment may be null, and then a successful check does nothing.
            if (offlineFragment != null) {
                offlineFragment.resetAltitudeDisplay();
            }
        } catch (ApiException e) {
            int statusCode = e.getStatusCode();
            // RESOLUTION_REQUIRED shows the system dialog. Status 8502,
            // SETTINGS_CHANGE_UNAVAILABLE, shows a toast. Other codes are ignored.
            if (statusCode != CommonStatusCodes.RESOLUTION_REQUIRED) {
                if (statusCode != 8502) {
                    return;
                }
                // This toast uses activity.context, while the fallback toast below uses the
                // activity itself.
                Toast.makeText(activity.context, "Enable Location", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                ((ResolvableApiException) e).startResolutionForResult(activity, 100);
            } catch (IntentSender.SendIntentException | ClassCastException unused) {
                Toast.makeText(activity, "Enable Location", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
