/*
 * Runs once the map's tiles have loaded. It sets the fragment's marker flag, moves the camera when
 * the fragment has a location, and then asks the fragment to add its marker.
 */
package app.maps;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import app.ui.MapInfoFragment;

/**
 * Once the location-info map has loaded, centres it on the location and puts up the altitude
 * marker with its title shown.
 */
public final class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    public final MapInfoFragment fragment;
    public final GoogleMap map;

    public MapLoadedCallback(MapInfoFragment fragment, GoogleMap map) {
        this.fragment = fragment;
        this.map = map;
    }

    @Override
    public void onMapLoaded() {
        // The flag is set before addAltitudeMarker, so that call already sees it set.
        fragment.showMarkerInfo = true;
        // With no location yet, the camera stays where it is, but the marker call below still
        // runs.
        if (fragment.location != null) {
            // moveCamera jumps straight to zoom level 14 without animating.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fragment.location.getLatitude(), fragment.location.getLongitude()), 14));
        }
        fragment.addAltitudeMarker();
    }
}
