/*
 * Shows the saved locations in a vertical RecyclerView. The `locations` list is shared by
 * reference with the adapter and with listeners that change it. onCreateView creates the
 * preference and group stores and the adapter, and onResume calls reloadLocations, which refills
 * the list from the store and attaches group labels. Its behaviour depends on the host: a
 * MainDGDGActivity gets the delete-all button toggled, and a FavouritesDGLocationsDGActivity shows
 * the empty view only when no location has `valid` set.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.FavouritesDGLocationsDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.alrorio.smart.gps.altimeter.altitude.app.TakePictureDGActivity;

import java.util.ArrayList;

import app.model.LabelEntry;
import app.model.MyLocation;
import app.savedlocations.SavedLocationAdapter;
import app.storage.GroupDatabase;
import app.storage.PreferenceStore;

public class SavedLocationsFragment extends Fragment implements SavedLocationAdapter.SavedLocationListener {

    public TextView emptyView;
    /**
     * The row passed to the picture screen; the popup listener sets it before calling
     * openTakePicture.
     */
    public int updateIndex;
    public PreferenceStore locationStore;
    public GroupDatabase groupStore;
    public SavedLocationAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is only ever refilled in place and never
     * reassigned.
     */
    public final ArrayList<MyLocation> locations = new ArrayList<>();

    public final void openTakePicture() {
        Intent intent = new Intent(getActivity(), TakePictureDGActivity.class);
        // updateIndex must be a valid position in `locations`, or this `get` throws.
        intent.putExtra("location", locations.get(updateIndex));
        intent.putExtra("update_index", updateIndex);
        startActivity(intent);
    }

    public final void reloadLocations() {

        // Continues for a live MainDGDGActivity host or for any FavouritesDGLocationsDGActivity
        // host, and returns without touching the list in every other case.
        if ((getActivity() == null || getActivity().isDestroyed() || !(getActivity() instanceof MainDGDGActivity)) && !(getActivity() instanceof FavouritesDGLocationsDGActivity)) {
            return;
        }
        // Clearing and refilling in place keeps the adapter's reference to this list valid.
        this.locations.clear();
        ArrayList<MyLocation> storedLocations = this.locationStore.getLocations();
        for (int i = 0; i < storedLocations.size(); i++) {
            this.locations.add(storedLocations.get(i));
        }
        // The groups are fetched once and then scanned for each location.
        ArrayList<LabelEntry> allGroups = this.groupStore.getAllGroups();
        // Attach the matching label entry to each saved location
        for (int i = 0; i < this.locations.size(); i++) {
            MyLocation location = this.locations.get(i);
            for (int j = 0; j < allGroups.size(); j++) {
                // The label is matched by its id, which the location keeps in timeInMillis, and
                // the first match wins. A location with no match keeps whatever timestamp it
                // already had.
                if (allGroups.get(j).id == location.timeInMillis) {
                    location.timestamp = allGroups.get(j);
                    break;
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        if (getActivity() instanceof MainDGDGActivity) {
            if (this.locations.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        } else if (getActivity() instanceof FavouritesDGLocationsDGActivity) {
            // Stops at the first location whose `valid` flag is set; only whether one exists
            // matters.
            int k = 0;
            boolean hasFavourite = false;
            while (true) {
                if (k >= this.locations.size()) {
                    break;
                } else if (this.locations.get(k).valid) {
                    hasFavourite = true;
                    break;
                } else {
                    k++;
                }
            }
            if (!hasFavourite) {
                this.emptyView.setVisibility(View.VISIBLE);
                // The text is only changed for this host. For a MainDGDGActivity host the empty
                // view keeps its layout text.
                this.emptyView.setText("No favourite added yet");
                return;
            }
            this.emptyView.setVisibility(View.GONE);

        }
    }

    /**
     * Acts only when the host is a live MainDGDGActivity, and is ignored for any other host.
     */
    public final void hideDeleteAllButton(boolean hide) {
        if (getActivity() == null || !(getActivity() instanceof MainDGDGActivity) || getActivity().isDestroyed()) {
            return;
        }
        if (hide) {
            ((MainDGDGActivity) getActivity()).deleteAllButton.setVisibility(View.GONE);
        } else {
            ((MainDGDGActivity) getActivity()).deleteAllButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_dg_saved, viewGroup, false);
        // Both stores are created again each time the view is created, using the fragment's
        // context.
        this.locationStore = new PreferenceStore(getContext());
        this.groupStore = new GroupDatabase(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.locationsRecyclerView);
        this.emptyView = view.findViewById(R.id.tvNotFound);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        SavedLocationAdapter savedLocationAdapter = new SavedLocationAdapter(getContext(), this.locations);
        this.adapter = savedLocationAdapter;
        // The adapter reports row events back to this fragment through this listener.
        savedLocationAdapter.listener = this;
        recyclerView.setAdapter(savedLocationAdapter);
        // This reads the store directly because `locations` is not filled until reloadLocations
        // runs in onResume.
        hideDeleteAllButton(this.locationStore.getLocations().isEmpty());
        return view;
    }



    @Override
    public final void onResume() {
        super.onResume();

        Log.i("jdoe", "onresume saved");
        // Reloading on every resume picks up changes saved to the store while another screen was
        // in front.
        reloadLocations();


    }
}
