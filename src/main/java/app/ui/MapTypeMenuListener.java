/*
 * Popup-menu handler that switches the fragment's GoogleMap between normal, terrain, satellite and
 * hybrid, and stores the matching GoogleMap type constant under the mapType key through
 * dataHelper. Each item applies the type first and then stores it. A menu id not listed here does
 * nothing, but the click still counts as handled.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

public final class MapTypeMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MapInfoFragment mapFragment;

    public MapTypeMenuListener(MapInfoFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.normal) {
            // Nothing is stored while the map is null, so a saved type was always applied first.
            GoogleMap googleMap = mapFragment.map;
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // The argument order is context, value, key.
                mapFragment.dataHelper.setInt(mapFragment.activity, GoogleMap.MAP_TYPE_NORMAL, "mapType");
            }
        } else if (itemId == R.id.terrain) {
            GoogleMap googleMap = mapFragment.map;
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                mapFragment.dataHelper.setInt(mapFragment.activity, GoogleMap.MAP_TYPE_TERRAIN, "mapType");
            }
        } else if (itemId == R.id.satellite) {
            GoogleMap googleMap = mapFragment.map;
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapFragment.dataHelper.setInt(mapFragment.activity, GoogleMap.MAP_TYPE_SATELLITE, "mapType");
            }
        } else if (itemId == R.id.hybrid) {
            GoogleMap googleMap = mapFragment.map;
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mapFragment.dataHelper.setInt(mapFragment.activity, GoogleMap.MAP_TYPE_HYBRID, "mapType");
            }
        }
        // Returning true marks the click as handled for every item, including ones that changed
        // nothing.
        return true;
    }
}
