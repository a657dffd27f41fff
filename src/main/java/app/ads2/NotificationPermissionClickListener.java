/*
 * Button handler on a main-activity dialog. It lowers navigationAdCounter, moves to the altitude
 * tab and marks it checked, then closes the dialog. Unless skipPrompt is set, it may then ask the
 * user to allow notifications. "Allow" goes to NotificationPermissionConfirmListener and "Cancel"
 * does nothing more.
 */
package app.ads2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

public final class NotificationPermissionClickListener implements View.OnClickListener {
    public final boolean skipPrompt;
    public final Dialog dialog;
    public final MainDGDGActivity activity;

    public NotificationPermissionClickListener(MainDGDGActivity activity, Dialog dialog, boolean skipPrompt) {
        this.activity = activity;
        this.dialog = dialog;
        this.skipPrompt = skipPrompt;
    }

    @Override
    public final void onClick(View view) {
        // The counter is lowered before navigating, so any read of it inside handleNavigationItem
        // sees the new value.
        activity.navigationAdCounter--;
        MenuItem altitudeItem = activity.bottomNavigationView.getMenu().findItem(R.id.altitude_fragment);
        activity.handleNavigationItem(altitudeItem);
        // handleNavigationItem is called directly rather than through a tap, so the item is
        // checked here to make the bottom bar highlight the altitude tab.
        altitudeItem.setChecked(true);
        this.dialog.dismiss();
        if (!this.skipPrompt) {
            // The runtime notification permission exists only from API 33, so the prompt shows
            // only when it is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(activity).setMessage("Please allow notifications permission for detailed summary of trip in notifications panel.").setNegativeButton("Cancel", new CancelDialogClickListener()).setPositiveButton("Allow", new NotificationPermissionConfirmListener(activity)).show();
            }
        }
    }
}
