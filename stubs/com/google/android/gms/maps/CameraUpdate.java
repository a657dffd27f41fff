// Stand-in for Google Maps' CameraUpdate: a camera target and zoom, or a box to fit, for GoogleMap to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.target = bounds.getCenter();
        this.zoom = 0;
        this.bounds = bounds;
        this.padding = padding;
    }
}
