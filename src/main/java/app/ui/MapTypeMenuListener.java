package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

/**
 * Applies the chosen map type and stores it under "mapType".
 */
public final class MapTypeMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MapInfoFragment mapFragment;

    public MapTypeMenuListener(MapInfoFragment locationInfoFragment) {
        this.mapFragment = locationInfoFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int i = MapInfoFragment.NONE;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.normal) {
            // 1, 3, 2 and 4 are GoogleMap's normal, terrain, satellite and hybrid types. Nothing
            // is stored while the map is null, so a saved type was always applied first.
            GoogleMap googleMap = mapFragment.map;
            if (googleMap != null) {
                googleMap.setMapType(1);
                mapFragment.dataHelper.setInt(mapFragment.activity, 1, "mapType");
            }
        } else if (itemId == R.id.terrain) {
            GoogleMap googleMap2 = mapFragment.map;
            if (googleMap2 != null) {
                googleMap2.setMapType(3);
                mapFragment.dataHelper.setInt(mapFragment.activity, 3, "mapType");
            }
        } else if (itemId == R.id.satellite) {
            GoogleMap googleMap3 = mapFragment.map;
            if (googleMap3 != null) {
                googleMap3.setMapType(2);
                mapFragment.dataHelper.setInt(mapFragment.activity, 2, "mapType");
            }
        } else if (itemId == R.id.hybrid) {
            GoogleMap googleMap4 = mapFragment.map;
            if (googleMap4 != null) {
                googleMap4.setMapType(4);
                mapFragment.dataHelper.setInt(mapFragment.activity, 4, "mapType");
            }
        }
        // Every item consumes the click.
        return true;
    }
}
