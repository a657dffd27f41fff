/*
 * The click always returns false, whatever activity or kind was given, so every map screen using
 * this class gets the same default my-location handling.
 */
package app.location;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

/**
 * My-location button of a map screen; the weather-city map passes 2 as its kind. Returns false, so
 * the map keeps its own behaviour and moves the camera to the device location.
 */
public final class MyLocationClickListener implements GoogleMap.OnMyLocationButtonClickListener {
    public final Activity activity;
    /**
     * kind is any int the caller passes; no range is checked.
     */
    public final int kind;

    public MyLocationClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }
}
