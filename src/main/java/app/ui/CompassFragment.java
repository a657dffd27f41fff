/*
 * Shows a compass dial with a heading label, the host activity's last coordinates and address, and
 * an upgrade icon that pulses. sensorListener writes the orientation sensor's heading into
 * targetAzimuth. rotationUpdater runs on a Handler every 20 ms, eases currentAzimuth toward that
 * target, picks the nearest direction label and redraws compassView. onResume starts both the
 * sensor registration and the loop, and onPause stops them, so the two azimuth fields are only
 * shared while the fragment is resumed. A Timer made in onCreateView calls pulseUpgradeButton from
 * its own thread until it is cancelled.
 */
package app.ui;

import app.settings.SettingsStore;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import compass.CompassDirections;
import helper.CompassDGView;
import app.ads2.MainButtonClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class CompassFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the truncated heading and its direction label; only rotationUpdater writes it.
     */
    public TextView northText;

    public CompassDirections directions;

    /**
     * Gets currentAzimuth through its degree field on each tick that moves the heading, then is
     * invalidated so it redraws.
     */
    public CompassDGView compassView;
    /**
     * Shapes the easing step; with its default factor it returns t squared, so the 0.3 factor
     * becomes 0.09.
     */
    public AccelerateInterpolator interpolator;

    public SensorManager sensorManager;
    /**
     * Null on devices without an orientation sensor; then no listener is registered and
     * targetAzimuth stays at 0.
     */
    public Sensor compassSensor;

    public TextView latitudeText;
    public TextView longitudeText;
    public TextView addressText;

    /**
     * Latest sensor heading, kept in [0, 360) by sensorListener.
     */
    public float targetAzimuth;
    /**
     * Heading currently drawn; each tick moves it part of the way toward targetAzimuth and wraps
     * it back into [0, 360).
     */
    public float currentAzimuth;

    public ImageView upgradeImage;
    public Animation blinkAnimation;
    /**
     * A new one is made per view in onCreateView; it is cancelled there when replaced, in
     * onDestroy, or in pulseUpgradeButton for premium users.
     */
    public Timer timer;

    /**
     * Called on the Timer thread, so the animation start is posted to the UI thread. For premium
     * users the timer is stopped until a new view starts a new one. A missing or destroyed
     * activity gets no post.
     */
    public final void pulseUpgradeButton() {
        if (AppDGController.isInAppPurchased) {
            if (timer != null) {
                timer.cancel();
            }
        } else {
            Activity activity = getActivity();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    upgradeImage.startAnimation(blinkAnimation);
                }
            });
        }
    }

    /**
     * Copies the host activity's address into the address line only when it is non-empty;
     * otherwise the earlier text and visibility stay. Throws if the fragment is not attached, and
     * the cast needs a MainDGDGActivity host.
     */
    public final void showAddress() {
        String address = ((MainDGDGActivity) requireActivity()).address;
        if (addressText != null && address != null && !address.isEmpty()) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        }
        // Selected even when no address was set, since TextView marquee scrolling runs only while
        // the view is selected.
        if (addressText != null) {
            addressText.setSelected(true);
        }
    }

    /**
     * Fills both coordinate fields from the host activity's last location, and changes nothing
     * while the location or either view is missing. A gpsCoordFormat of 0 prints raw decimal
     * degrees; any other value prints degrees, minutes and whole seconds with a hemisphere letter.
     */
    public final void showCoordinates() {
        Location location = ((MainDGDGActivity) requireActivity()).lastLocation;
        if (location != null && latitudeText != null && longitudeText != null) {
            if (new SettingsStore().getInt(getActivity(), "gpsCoordFormat") == 0) {
                StringBuilder latitudeBuilder = new StringBuilder();
                latitudeBuilder.append(location.getLatitude());
                latitudeBuilder.append("");
                latitudeText.setText(latitudeBuilder.toString());
                StringBuilder longitudeBuilder = new StringBuilder();
                longitudeBuilder.append(location.getLongitude());
                longitudeBuilder.append("");
                longitudeText.setText(longitudeBuilder.toString());
                return;
            }
            // Absolute values keep a minus sign out of the parts, since the letter carries the
            // sign: -33.8688 converts to about 33:52:7.68 and is shown as 33° 52' 7'' S.
            String latitude = Location.convert(Math.abs(location.getLatitude()), Location.FORMAT_SECONDS);
            String longitude = Location.convert(Math.abs(location.getLongitude()), Location.FORMAT_SECONDS);
            String[] latitudeParts = latitude.split(":");
            String[] longitudeParts = longitude.split(":");
            // Seconds are cut at the default locale's decimal separator, so fractions are dropped,
            // not rounded; with no separator the whole part is kept.
            char decimalSeparator = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
            // Exactly 0 counts as north and as east.
            String latitudeSuffix = location.getLatitude() < 0.0d ? "S" : "N";
            String longitudeSuffix = location.getLongitude() < 0.0d ? "W" : "E";
            StringBuilder latitudeBuilder = new StringBuilder();
            latitudeBuilder.append(latitudeParts[0]);
            latitudeBuilder.append("° ");
            latitudeBuilder.append(latitudeParts[1]);
            latitudeBuilder.append("' ");
            latitudeBuilder.append(latitudeParts[2].substring(0, latitudeParts[2].indexOf(decimalSeparator) == -1 ? latitudeParts[2].length() : latitudeParts[2].indexOf(decimalSeparator)));
            latitudeBuilder.append("'' ");
            latitudeBuilder.append(latitudeSuffix);
            latitudeText.setText(latitudeBuilder.toString());
            StringBuilder longitudeBuilder = new StringBuilder();
            longitudeBuilder.append(longitudeParts[0]);
            longitudeBuilder.append("° ");
            longitudeBuilder.append(longitudeParts[1]);
            longitudeBuilder.append("' ");
            longitudeBuilder.append(longitudeParts[2].substring(0, longitudeParts[2].indexOf(decimalSeparator) == -1 ? longitudeParts[2].length() : longitudeParts[2].indexOf(decimalSeparator)));
            longitudeBuilder.append("'' ");
            longitudeBuilder.append(longitudeSuffix);
            longitudeText.setText(longitudeBuilder.toString());
        }
    }

    /**
     * Looks up the orientation sensor through the fragment's activity field. Without that sensor,
     * a non-cancelable notice appears whose Close button does nothing else, so the screen stays
     * usable but the dial never moves.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        this.compassSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (this.compassSensor == null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Your Device Doesn't Support the compass")
                    .setCancelable(false)
                    .setNegativeButton("Close", new AlertOkListener()).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only the refresh icon, and only when the host is MainDGDGActivity, by asking the
     * activity to refresh with a null argument.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivRefresh && (getActivity() instanceof MainDGDGActivity)) {
            ((MainDGDGActivity) getActivity()).refreshDGListener(null);
        }
    }

    /**
     * Binds the views and resets both headings to 0, so the dial starts at 0 and the loop does
     * nothing until the first sensor event.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dg_compass, container, false);
        northText = view.findViewById(R.id.txt_north);
        latitudeText = view.findViewById(R.id.tvLat);
        upgradeImage = view.findViewById(R.id.ivUpgrade);
        longitudeText = view.findViewById(R.id.tvLng);
        addressText = view.findViewById(R.id.tvAddress);
        addressText.setSelected(true);

        directions = new CompassDirections(getContext());
        upgradeImage.setOnClickListener(new MainButtonClickListener(this, 1));
        view.findViewById(R.id.ivRefresh).setOnClickListener(this);
        currentAzimuth = 0.0f;
        targetAzimuth = 0.0f;
        interpolator = new AccelerateInterpolator();
        compassView = view.findViewById(R.id.customViewCompass);

        blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.upgrade_button_animation);
        // First pulse after 2 s, then every 10 s, on the Timer's own thread rather than the UI
        // thread. Each new view gets a new timer, as a premium run may have cancelled the last one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
              pulseUpgradeButton();
            }
        }, 2000, 10000);

        return view;
    }

    /**
     * Last stop for the pulse timer; onPause has already stopped the sensor and the rotation loop.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops sensor updates and the rotation loop while hidden; unregistering is skipped when no
     * sensor was found, as registering is in onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (compassSensor != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        handler.removeCallbacks(rotationUpdater);
    }

    /**
     * Registers the sensor at game rate, starts the loop after one 20 ms interval, and refreshes
     * coordinates and address only while the activity is alive.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (compassSensor != null) {
            sensorManager.registerListener(sensorListener, compassSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        handler.postDelayed(rotationUpdater, ROTATION_UPDATE_INTERVAL);
        if (getActivity() != null && !getActivity().isDestroyed()) {
            showCoordinates();
            showAddress();
        }
    }

    /**
     * Tick length of the rotation loop in milliseconds, about 50 ticks a second.
     */
    private static final long ROTATION_UPDATE_INTERVAL = 20;
    private static final float INTERPOLATION_FACTOR_SMALL = 0.3f;
    private static final float INTERPOLATION_FACTOR_LARGE = 0.4f;
    /**
     * Caps rotationSpeed at one degree in either direction.
     */
    private static final float MAX_ROTATION_SPEED = 1.0f;

    /**
     * A Handler built without a Looper argument uses the creating thread's Looper; rotationUpdater
     * runs and reposts itself there.
     */
    public final Handler handler = new Handler();

    /**
     * One easing step per tick: turn toward the target the short way, update the label, redraw,
     * then post again. Example: with current 350 and target 10, the gap of -340 moves the target
     * to 370, the step is 0.09 times 20 = 1.8, and current becomes (351.8 + 720) % 360 = 351.8.
     */
    public final Runnable rotationUpdater = new Runnable() {
        @Override
        public void run() {

            if (compassView != null) {
                float current = currentAzimuth;
                float target = targetAzimuth;
                // When the two headings are equal nothing is redrawn, but the repost below still
                // runs.
                if (current != target) {

                    float diff = target - current;
                    // Shifting the target by 360 keeps the gap within 180 degrees, so the dial
                    // never turns the long way across 0.
                    if (diff > 180) {
                        target -= 360;
                    } else if (diff < -180) {
                        target += 360;
                    }

                    // rotationSpeed is the gap clamped to plus or minus 1 and is used only to pick
                    // the easing factor.
                    float distance = target - current;
                    float rotationSpeed = Math.abs(distance) > MAX_ROTATION_SPEED
                            ? (distance > 0 ? MAX_ROTATION_SPEED : -MAX_ROTATION_SPEED)
                            : distance;

                    // eases toward the target; +720 keeps the value positive before wrapping
                    currentAzimuth = (interpolator.getInterpolation(Math.abs(rotationSpeed) > MAX_ROTATION_SPEED ?
                            INTERPOLATION_FACTOR_LARGE : INTERPOLATION_FACTOR_SMALL) * (target - currentAzimuth)
                            + currentAzimuth + 720) % 360;

                    // binary search for the direction whose angle is nearest to the heading
                    int degrees = (int) Math.abs(360 - currentAzimuth);
                    // degrees is 360 minus the heading, truncated, so it runs from 0 to 360; a
                    // heading of 351.8 gives 8. The search covers indexes 0 to 8 of
                    // CompassDirections.angles, which must be ascending, and picks the nearer
                    // neighbour when degrees falls between two angles; values below the first
                    // angle end at 0 and values above the ninth end at 8.
                    int low = 0;
                    int index = 0;
                    int high = 9;
                    while (low < high) {
                        index = (low + high) / 2;
                        int[] angles = CompassDirections.angles;
                        int angle = angles[index];
                        if (degrees < angle) {
                            if (index > 0) {
                                int previous = index - 1;
                                int previousAngle = angles[previous];
                                if (degrees > previousAngle) {
                                    // A tie keeps the upper angle at index.
                                    if (degrees - previousAngle >= angle - degrees) {
                                        break;
                                    }
                                    index = previous;
                                    break;
                                }
                            }
                            high = index;
                            continue;
                        }
                        if (index < 8) {
                            int next = index + 1;
                            int nextAngle = angles[next];
                            if (degrees < nextAngle) {
                                // Here too a tie goes to the upper angle.
                                if (degrees - angle >= nextAngle - degrees) {
                                    index = next;
                                }
                                break;
                            }
                        }
                        low = index + 1;
                    }

                    // Text is the degrees, a degree sign and the label at the same index, so
                    // labels must run parallel to angles.
                    StringBuilder text = new StringBuilder().append(degrees).append("\u00b0 ");
                    text.append(CompassDirections.labels[index]);
                    northText.setText(text.toString());

                    compassView.degree = currentAzimuth;
                    compassView.invalidate();
                }
            }

            // Reposted on every tick, even with no view, so the loop runs until onPause removes
            // it.
            handler.postDelayed(rotationUpdater, ROTATION_UPDATE_INTERVAL);
        }
    };

    /**
     * Only writes targetAzimuth; rotationUpdater does all the motion and drawing.
     */
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] is the orientation sensor's heading in degrees; negating it and adding 720
            // wraps it, so 90 becomes 270, and rotationUpdater's 360 minus heading shows 90 again.
            float azimuth = -1 * event.values[0];
            targetAzimuth = (azimuth + 720) % 360;
        }
    };

}
