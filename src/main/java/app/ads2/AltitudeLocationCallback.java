/*
 * Takes fused location updates for the map screen and turns each fix's GPS altitude into a
 * geoid-corrected height. It converts that height to the unit stored in preferences and shows it
 * as the title of one map marker. The converted value is written into the activity's altitudeValue
 * field, where the activity's other code can read it. The marker is created on the first usable
 * fix, then moved and retitled on later ones.
 */
package app.ads2;

import android.location.Location;

import geoid.GeoPoint;
import geoid.GeoidCorrection;

import com.alrorio.smart.gps.altimeter.altitude.app.MapsDGDGActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public final class AltitudeLocationCallback extends LocationCallback {
    public final MapsDGDGActivity activity;

    public AltitudeLocationCallback(MapsDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        MapsDGDGActivity mapActivity = this.activity;
        // Updates that arrive after the activity is destroyed are dropped, so no marker is touched
        // on a dead map.
        if (mapActivity.isDestroyed()) {
            return;
        }
        Location location = locationResult.getLastLocation();
        // Subtract the geoid offset at this position from the GPS altitude
        location.setAltitude(location.getAltitude() - GeoidCorrection.getGeoidHeight(new GeoPoint(location.getLatitude(), location.getLongitude())));

        double altitude = location.getAltitude();
        // altitudeValue is reset to zero first, so a fix whose corrected altitude is exactly 0.0
        // leaves it at zero and changes nothing on the map.
        mapActivity.altitudeValue = 0.0;
        if (altitude != 0.0) {
            String altitudeUnit = UnitUtils.getAltitudeUnit(mapActivity);
            String unitTextForDisplay;
            // Any unit string other than "feet" or "mile" is treated as meters. For example, 100 m
            // becomes 328.084 ft (shown "328.08 ft") or 0.0621 mi (shown "0.06 mi").
            if (altitudeUnit.equals("feet")) {
                mapActivity.altitudeValue = UnitUtils.metersToFeet(altitude);
                unitTextForDisplay = " ft";
            } else if (altitudeUnit.equals("mile")) {
                mapActivity.altitudeValue = UnitUtils.metersToMiles(altitude);
                unitTextForDisplay = " mi";
            } else {
                mapActivity.altitudeValue = altitude;
                unitTextForDisplay = " m";
            }

            // With no map yet, the converted value is still stored but no marker is drawn.
            if (mapActivity.googleMap != null) {
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                // Locale.ENGLISH keeps a dot as the decimal separator, so 328.084 always shows as
                // "328.08" whatever the device locale.
                String altitudeText = String.format(Locale.ENGLISH, "%.2f", mapActivity.altitudeValue);
                Marker marker = mapActivity.altitudeMarker;
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(point).title(altitudeText + unitTextForDisplay);
                    mapActivity.altitudeMarker = mapActivity.googleMap.addMarker(markerOptions);
                    // On first creation the info window opens only when infoWindowEnabled is set.
                    // Later updates always reopen it so the new title is visible.
                    if (mapActivity.infoWindowEnabled) {
                        mapActivity.altitudeMarker.showInfoWindow();
                    }
                } else {
                    marker.setPosition(point);
                    mapActivity.altitudeMarker.setTitle(altitudeText + unitTextForDisplay);
                    mapActivity.altitudeMarker.showInfoWindow();
                }
            }
        }
    }
}
