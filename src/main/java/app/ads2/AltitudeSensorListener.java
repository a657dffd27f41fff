/*
 * Listens to the default pressure sensor and hands only some readings on to the altitude fragment
 * through the callback. The callback must be a PressureSensorCallback. When the fragment's
 * barometer is enabled, the pressure goes to a runnable run on the UI thread. Otherwise the
 * barometer text, icon and layout are reset and hidden.
 */
package app.ads2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import listeners.AltitudeFragment;

public final class AltitudeSensorListener implements SensorEventListener {
    public final Sensor sensor;
    public final SensorManager sensorManager;
    public SensorCallback callback;
    /**
     * Counts readings since the last handled one.
     */
    public int counter = 0;

    public interface SensorCallback {
    }

    public AltitudeSensorListener(FragmentActivity context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a pressure sensor.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only every eleventh reading is handled
        this.counter++;
        // Readings 1 to 10 only raise the counter. The 11th is handled and the counter goes back
        // to 0, so the cycle repeats.
        if (this.counter > 10) {
            float pressure = event.values[0];
            // callback must be set to a PressureSensorCallback before the first handled reading,
            // or this cast or the field access fails.
            PressureSensorCallback pressureCallback = (PressureSensorCallback) this.callback;
            AltitudeFragment fragment = pressureCallback.fragment;
            if (fragment.barometerEnabled) {
                fragment.getActivity().runOnUiThread(new PressureUpdateRunnable(pressureCallback, pressure));
            } else {
                fragment.barometerHeightText.setText("--");
                fragment.barometerSignalIcon.setColorFilter(AltitudeFragment.signalInactiveColor);
                fragment.barometerLayout.setVisibility(View.GONE);
            }
            this.counter = 0;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
