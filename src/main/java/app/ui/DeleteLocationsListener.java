/*
 * A dialog button listener for the saved-locations screen that wipes every saved location. It
 * persists the now-empty list, refreshes the adapter, the empty view and the delete-all button,
 * and confirms with a short toast.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.model.MyLocation;

public final class DeleteLocationsListener implements DialogInterface.OnClickListener {
    public final SavedLocationsFragment fragment;

    public DeleteLocationsListener(SavedLocationsFragment savedLocationFragment) {
        this.fragment = savedLocationFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {

        SavedLocationsFragment savedLocationFragment = fragment;
        // The list is cleared before it is copied, so the list saved to the store is always empty,
        // which removes every stored location.
        savedLocationFragment.locations.clear();
        ArrayList<MyLocation> locations = savedLocationFragment.locations;
        // The store is given its own copy, not the list that the adapter displays.
        ArrayList<MyLocation> savedCopy = new ArrayList<>(locations);
        savedLocationFragment.locationStore.saveLocations(savedCopy);
        savedLocationFragment.adapter.notifyDataSetChanged();
        // Because the list was just cleared, this always takes the branch that shows the empty
        // view.
        if (locations.isEmpty()) {
            savedLocationFragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            savedLocationFragment.emptyView.setVisibility(View.GONE);
        }
        savedLocationFragment.hideDeleteAllButton(savedCopy.isEmpty());
        Toast.makeText(savedLocationFragment.getContext(), "Deletion Successful", Toast.LENGTH_SHORT).show();

    }
}
