/*
 * Runs when the location settings check for the altitude fragment finishes. On success it starts
 * updates through the fragment's fused client when fine or coarse permission is held. When neither
 * is held, it shows the fragment's permission dialog instead. On failure, settings that need a
 * user change are resolved by a system dialog started from the fragment.
 */
package app.ads2;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.core.content.ContextCompat;

import listeners.AltitudeFragment;

public final class FragmentLocationSettingsListener implements OnCompleteListener<LocationSettingsResponse> {
    public final AltitudeFragment fragment;

    public FragmentLocationSettingsListener(AltitudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(Task<LocationSettingsResponse> task) {
        try {
            // getResult rethrows the task's failure as ApiException when it is one, which is how
            // the failure branch is reached.
            task.getResult(ApiException.class);
            // Either permission is enough to start updates. The dialog shows only when both are
            // missing.
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                fragment.showLocationPermissionDialog(fragment.getActivity());
            } else {
                // Updates go to the fragment's own locationCallback using its locationRequest, so
                // both must be set up before the check completes.
                fragment.fusedLocationClient.requestLocationUpdates(fragment.locationRequest, fragment.locationCallback, null);
            }
        } catch (ApiException e) {
            int statusCode = e.getStatusCode();
            // RESOLUTION_REQUIRED shows the system dialog under request code 99. Status 8502,
            // SETTINGS_CHANGE_UNAVAILABLE, shows a toast. Other codes are ignored.
            if (statusCode != CommonStatusCodes.RESOLUTION_REQUIRED) {
                if (statusCode != 8502) {
                    return;
                }
                Toast.makeText(fragment.getActivity(), "Enable Location", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any failure to start the resolution falls back to a toast. The fragment starts it, so
            // its onActivityResult gets code 99.
            try {
                fragment.startIntentSenderForResult(((ResolvableApiException) e).getResolution().getIntentSender(), 99, null, 0, 0, 0, null);
            } catch (Exception unused) {
                Toast.makeText(fragment.getActivity(), "Enable Location", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
