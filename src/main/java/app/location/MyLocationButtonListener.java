/*
 * Returning false from the click tells the Maps SDK to run its default handling, which centres the
 * camera on the user's location.
 */
package app.location;

import com.google.android.gms.maps.GoogleMap;

import app.ui.MapInfoFragment;

/**
 * The my-location button of the location-info map: the map itself moves to the device's position.
 */
public final class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {
    public final MapInfoFragment fragment;

    public MyLocationButtonListener(MapInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }
}
