/*
 * Each location result is checked against the fragment's lifecycle, corrected from the ellipsoid
 * to the geoid and stored on the fragment as lastLocation. It is then fanned out: coordinates when
 * the location panel is on, the GPS panel and needles when GPS is on, the speedometer always, and
 * the main activity plus an address lookup. All UI state lives on the shared AltitudeFragment,
 * whose fields this class reads and writes directly. Conversions depend on its altitudeUnitName
 * and speedUnitShort strings.
 */
package listeners;

import android.location.Location;
import android.os.Build;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Locale;

import app.ads2.UnitUtils;
import geoid.GeoPoint;
import geoid.GeoidCorrection;

/**
 * The GPS source of the altitude screen: each fix gives the altitude above sea level (the fix's
 * altitude less the geoid height there) in the chosen unit, the coordinates, accuracies, speed and
 * "ago" label, and moves the needles when GPS is the selected source.
 */
public final class GpsLocationCallback extends LocationCallback {
    public final AltitudeFragment fragment;

    public GpsLocationCallback(AltitudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // Fixes that arrive after the screen is gone are dropped.
        if (fragment.getActivity() == null || fragment.getActivity().isDestroyed() || fragment.contentView == null) {
            return;
        }
        // getLastLocation is the newest fix in the batch, and earlier fixes in the same result are
        // ignored.
        Location location = locationResult.getLastLocation();
        // Subtracting the geoid height turns height above the ellipsoid into height above sea
        // level: a fix of 120 m where the geoid sits 30 m up gives 90 m. Before a grid is loaded
        // the height is 0 and the raw value passes through. The Location object itself is changed,
        // so every later reader sees the corrected altitude.
        location.setAltitude(location.getAltitude() - GeoidCorrection.getGeoidHeight(new GeoPoint(location.getLatitude(), location.getLongitude())));
        fragment.lastLocation = location;

        // The location panel shows where the fix is; the GPS source only runs while it is switched
        // on in the settings.
        if (fragment.locationEnabled) {
            fragment.updateLocationCoordinates();
        }
        // The two checks are independent, so coordinates update even while the GPS altitude source
        // is off.
        if (fragment.gpsEnabled) {
            showGpsAltitude(fragment, location);
        }

        // Speed arrives in m/s; the "km/h" and "mile/h" settings convert it.
        double speed = location.getSpeed();
        // Any other setting leaves the value in m/s.
        if ("km/h".equals(fragment.speedUnitShort)) {
            speed = UnitUtils.metersToKmh(speed);
        } else if ("mile/h".equals(fragment.speedUnitShort)) {
            speed = UnitUtils.metersToMph(speed);
        }
        // %.0f rounds to whole units: 4.2 m/s in km/h gives 15.12 and shows as 15.
        fragment.speedometerText.setText(String.format(Locale.ENGLISH, "%.0f", speed));
        fragment.speedometerSignalIcon.setColorFilter(AltitudeFragment.signalActiveColor);

        // The main screen keeps the fix for its other tabs and screens, and gets the address.
        if (fragment.getActivity() instanceof MainDGDGActivity) {
            ((MainDGDGActivity) fragment.getActivity()).onLocationUpdated(location);
            // The task is an inner class of the fragment, so it is created through the fragment
            // instance, and a new one is made for every fix.
            fragment.new AddressLookupTask().execute(new String[0]);
        }
    }

    private void showGpsAltitude(AltitudeFragment fragment, Location location) {
        // Stored and displayed values are in the chosen unit, not metres, so gpsAltitude and the
        // needle angles change scale when the unit setting changes.
        double altitude = toAltitudeUnit(location.getAltitude());
        fragment.gpsAltitude = altitude;
        // Both needles rest on the newest reading: the large one turns once per 1000 units, the
        // small one once per 10.
        fragment.gpsLargeAngleStart = altitude;
        fragment.gpsLargeAngleEnd = altitude;
        fragment.gpsSmallAngleStart = altitude;
        fragment.gpsSmallAngleEnd = altitude;
        fragment.gpsActive = true;

        fragment.gpsHeightText.setText(String.format(Locale.ENGLISH, "%.2f", altitude) + " " + fragment.altitudeUnitShort);
        // Horizontal accuracy also arrives in metres and goes through the altitude-unit
        // conversion, so it reads in feet or miles when those are selected.
        fragment.gpsHorizontalAccuracyText.setText("Accuracy: ±" + String.format(Locale.ENGLISH, "%.2f", toAltitudeUnit(location.getAccuracy())) + " " + fragment.altitudeUnitShort);
        // Vertical accuracy exists only from API 26. On older devices, or for fixes without it,
        // the previous text stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
            fragment.gpsElevationAccuracyText.setText("Elevation accuracy: ±" + String.format(Locale.ENGLISH, "%.2f", toAltitudeUnit(location.getVerticalAccuracyMeters())) + " " + fragment.altitudeUnitShort);
        }
        fragment.updateCoordinateDisplay();
        fragment.gpsProgressBar.setVisibility(View.GONE);
        fragment.gpsSignalIcon.setColorFilter(AltitudeFragment.signalActiveColor);
        fragment.gpsLastUpdateTime = System.currentTimeMillis();
        // The label is computed from the time just stored, so it counts from this fix.
        fragment.gpsAgoText.setText(AltitudeFragment.formatElapsedTime(fragment, fragment.gpsLastUpdateTime));

        // The main display follows GPS only while its radio button is checked; otherwise only the
        // GPS panel above changes.
        if (fragment.gpsRadio.isChecked()) {
            // A running needle animation picks the new angles up when it ends.
            if (fragment.needleAnimating) {
                // During an animation only the text is set, rounded to whole units, with the unit
                // on a second line.
                fragment.mainAltitudeText.setText(String.format(Locale.ENGLISH, "%.0f", altitude) + "\n" + fragment.altitudeUnitShort);
            } else {
                fragment.updateAltitudeDisplay();
            }
        }
    }

    /**
     * Unit names other than feet and mile, metres included, return the input unchanged; a null
     * altitudeUnitName would throw here.
     */
    private double toAltitudeUnit(double meters) {
        if (fragment.altitudeUnitName.equals("feet")) {
            return UnitUtils.metersToFeet(meters);
        } else if (fragment.altitudeUnitName.equals("mile")) {
            return UnitUtils.metersToMiles(meters);
        }
        return meters;
    }
}
