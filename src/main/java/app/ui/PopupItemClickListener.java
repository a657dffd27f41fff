/*
 * A popup-menu handler for one row of the saved-locations list, bound to that row's position when
 * it is created. It edits the row through the host's location dialog, opens the picture screen for
 * the row, or deletes the row and persists the list. It returns true for every item, so each click
 * counts as handled.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.ArrayList;

import app.ads2.AddEditLocationActivity;

public final class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SavedLocationsFragment fragment;
    /**
     * The position must still point to the same row when an item is picked. Otherwise `get` and
     * `remove` act on another entry or go out of range.
     */
    public final int itemPos;

    public PopupItemClickListener(SavedLocationsFragment savedLocationsFragment, int position) {
        this.fragment = savedLocationsFragment;
        this.itemPos = position;


    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionEdit) {
            // The dialog edits the entry in place, saves the whole list and refreshes this row.
            ((AddEditLocationActivity) fragment.getActivity()).showLocationDialog(false, fragment.locations.get(itemPos),
                    fragment.groupStore, itemPos, fragment.adapter, fragment.locations);
        } else if (id == R.id.actionAddPhoto) {
            // Set before openTakePicture, which reads updateIndex to pick the location and its
            // index.
            fragment.updateIndex = itemPos;
            fragment.openTakePicture();
        } else if (id == R.id.actionDelete) {
            // The row is removed by position, and the remaining list is saved as a copy.
            // reloadLocations then re-reads the store, so the adapter shows exactly what was
            // saved.
            fragment.locations.remove(itemPos);
            fragment.locationStore.saveLocations(new ArrayList<>(fragment.locations));
            fragment.reloadLocations();
            fragment.hideDeleteAllButton(fragment.locations.isEmpty());
            Toast.makeText(fragment.getContext(), "Deletion Successful", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
