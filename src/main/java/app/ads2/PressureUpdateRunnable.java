/*
 * Every step writes to fields or views of the fragment it reaches through the callback, so it must
 * run on the UI thread. The order is fixed: set the reference if it is still unset, store the
 * reading, compute and convert the altitude, fill the barometer fields and labels, then refresh
 * the main display last.
 */
package app.ads2;

import android.hardware.SensorManager;
import android.view.View;

import java.util.Locale;

import listeners.AltitudeFragment;

/**
 * The barometer source of the altitude screen, run on the UI thread for one pressure reading: the
 * barometric altitude against the reference pressure, in the chosen unit, and the needles when the
 * barometer is the selected source.
 */
public final class PressureUpdateRunnable implements Runnable {
    public final PressureSensorCallback callback;
    public final float pressure;

    public PressureUpdateRunnable(PressureSensorCallback callback, float pressure) {
        this.callback = callback;
        this.pressure = pressure;
    }

    @Override
    public final void run() {
        AltitudeFragment fragment = callback.fragment;
        // Ends early once the fragment is detached or its views are gone, because every later step
        // touches views.
        if (fragment.getActivity() == null || fragment.contentView == null) {
            return;
        }
        // No weather-station pressure reaches the app, so the reference is the standard
        // atmosphere at sea level.
        if (fragment.lastReferencePressure == 0.0) {
            fragment.lastReferencePressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE;
        }
        fragment.lastPressure = pressure;
        // getAltitude returns metres. With the standard reference of 1013.25 hPa, a reading of
        // 1013.25 gives 0 m, and a lower reading gives a positive height.
        double altitude = SensorManager.getAltitude((float) fragment.lastReferencePressure, pressure);
        // Any unit name other than "feet" or "mile" leaves the value in metres.
        if (fragment.altitudeUnitName.equals("feet")) {
            altitude = UnitUtils.metersToFeet(altitude);
        } else if (fragment.altitudeUnitName.equals("mile")) {
            altitude = UnitUtils.metersToMiles(altitude);
        }
        fragment.barometerAltitude = altitude;
        // All four start and end fields take the same value, so there is no span between start and
        // end for this reading.
        fragment.barometerLargeAngleStart = altitude;
        fragment.barometerLargeAngleEnd = altitude;
        fragment.barometerSmallAngleStart = altitude;
        fragment.barometerSmallAngleEnd = altitude;
        fragment.barometerActive = true;

        // Locale.ENGLISH keeps '.' as the decimal mark whatever the device locale; for example,
        // 1013.254 shows as "1013.25".
        fragment.pressureText.setText("Pressure: " + String.format(Locale.ENGLISH, "%.2f", fragment.lastPressure) + " hPa");
        fragment.referencePressureText.setText("Reference: " + String.format(Locale.ENGLISH, "%.2f", fragment.lastReferencePressure) + " hPa");
        fragment.barometerHeightText.setText(String.format(Locale.ENGLISH, "%.2f", altitude) + " " + fragment.altitudeUnitShort);
        fragment.barometerProgressBar.setVisibility(View.GONE);
        fragment.barometerSignalIcon.setColorFilter(AltitudeFragment.signalActiveColor);
        // The time is stored before it is formatted, so the elapsed label counts from this
        // reading.
        fragment.barometerLastUpdateTime = System.currentTimeMillis();
        fragment.barometerAgoText.setText(AltitudeFragment.formatElapsedTime(fragment, fragment.barometerLastUpdateTime));

        if (fragment.barometerRadio.isChecked()) {
            // A running needle animation picks the new angles up when it ends.
            if (fragment.needleAnimating) {
                // "%.0f" rounds to whole units, so 123.6 shows as 124, with the short unit name on
                // a second line.
                fragment.mainAltitudeText.setText(String.format(Locale.ENGLISH, "%.0f", altitude) + "\n" + fragment.altitudeUnitShort);
            } else {
                fragment.updateAltitudeDisplay();
            }
        }
    }
}
