/*
 * Holds the AltitudeFragment that pressure readings update; PressureUpdateRunnable reads its
 * public fragment field to reach that fragment's views and state.
 */
package app.ads2;

import listeners.AltitudeFragment;

/**
 * Ties the pressure sensor listener to the altitude fragment whose barometer panel it feeds.
 */
public final class PressureSensorCallback implements AltitudeSensorListener.SensorCallback {
    public final AltitudeFragment fragment;

    public PressureSensorCallback(AltitudeFragment fragment) {
        this.fragment = fragment;
    }
}
