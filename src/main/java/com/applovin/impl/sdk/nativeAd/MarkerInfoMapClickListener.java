/*
 * On any tap on the map, reopens the info window of the fragment's current marker so its title
 * shows again; the tapped point is ignored.
 */
package com.applovin.impl.sdk.nativeAd;

import app.ui.MapInfoFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * A tap on the location-info map keeps the altitude marker's title in view.
 */
public final class MarkerInfoMapClickListener implements GoogleMap.OnMapClickListener {
    public final MapInfoFragment fragment;

    public MarkerInfoMapClickListener(MapInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng point) {
        // With no marker there is nothing to show, so the tap does nothing.
        if (fragment.marker != null) {
            fragment.marker.showInfoWindow();
        }
    }
}
