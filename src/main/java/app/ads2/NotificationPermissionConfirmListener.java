/*
 * When "Allow" is pressed, clears AppOpenManager.shouldShowOnResume and requests
 * POST_NOTIFICATIONS with request code 2222. The result returns to the main activity's permission
 * callback under that code.
 */
package app.ads2;

import android.content.DialogInterface;

import app.AppOpenManager;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

import androidx.core.app.ActivityCompat;

public final class NotificationPermissionConfirmListener implements DialogInterface.OnClickListener {
    public final MainDGDGActivity activity;

    public NotificationPermissionConfirmListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cleared before the system permission dialog appears, so the activity resumes from it
        // with the flag already false.
        AppOpenManager.shouldShowOnResume = false;
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 2222);
    }
}
