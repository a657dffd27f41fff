/*
 * Button handler on the location permission dialog. It closes the dialog, then asks for fine
 * location through the fragment with request code 1 when the permission is not held. The
 * fragment's permission result callback then receives code 1.
 */
package app.ads2;

import android.app.Dialog;
import android.view.View;

import listeners.AltitudeFragment;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final AltitudeFragment fragment;

    public LocationPermissionClickListener(AltitudeFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        if (!AltitudeFragment.hasPermissions(fragment.getActivity(), permissions) && !AltitudeFragment.hasPermissions(fragment.getActivity(), permissions)) {
            fragment.requestPermissions(permissions, 1);
        }
    }
}
