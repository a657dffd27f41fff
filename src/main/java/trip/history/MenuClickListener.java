/*
 * Handles a trip's popup menu. Export reaches the fragment's permission-result handler with
 * request code 1009, and delete opens a confirmation dialog whose Yes button is a
 * DeleteConfirmListener.
 */
package trip.history;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import room.HistoryFragment;
import room.HistoryFragment.TripViewHolder;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final TripViewHolder clickListener;
    public final TripWithDetails trip;

    public MenuClickListener(TripViewHolder clickListener, TripWithDetails tripWithDetails) {
        this.clickListener = clickListener;
        this.trip = tripWithDetails;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        HistoryFragment historyFragment = this.clickListener.fragment;
        if (itemId == R.id.actionExport) {
            // The export runs in the fragment's result for code 1009. From Android 10 it writes
            // through MediaStore, which needs no storage permission, so it runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                historyFragment.onRequestPermissionsResult(1009, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                // Before Android 10 the fragment asks for write permission, and export runs when
                // the result reaches the same handler.
                historyFragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1009);
            }
        } else if (itemId == R.id.actionDelete) {
            // Not cancelable, so the dialog closes only through Yes or No, and No does nothing.
            new AlertDialog.Builder(historyFragment.activity).setMessage("Are you sure to delete this trip?").setTitle("Delete Trip").setCancelable(false).setPositiveButton("Yes", new DeleteConfirmListener(this.clickListener, this.trip)).setNegativeButton("No", new NoOpClickListener()).show();
        }
        // Returns true for every item, unknown ones included, so the click always counts as
        // handled.
        return true;
    }
}
