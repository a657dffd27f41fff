/*
 * Robolectric tests open the compass tab of the main activity. They check the heading, the
 * missing-sensor dialog, the displayed location and address, the refresh permission request, and
 * the upgrade button's pulse. setUp grants location permissions and pauses the choreographer, so
 * frames advance only as idle() moves the clock. compassTab builds the activity and switches the
 * bottom navigation to the compass. isInAppPurchased is static, so tearDown clears it after the
 * test that sets it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import app.settings.SettingsStore;
import dialogs.PricingDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Sensors added to this manager through its shadow are the ones the fragment finds when it
     * starts.
     */
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private MainDGDGActivity main;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new SettingsStore().setBoolean(app, "prefShowTour", false);
        // Frames follow the clock, so the needles' endless 2 s sweeps end each idle().
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        AppDGController.isInAppPurchased = false;
    }

    /** A frame's worth of time: while the choreographer is paused, layout waits for the clock. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private CompassFragment compassTab() {
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.compass_fragment);
        idle();
        // The navigation places the selected tab's fragment in flContainer.
        return (CompassFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void headingFollowsTheOrientationSensor() {
        // The sensor is added before the activity is built, so the fragment finds it on start. The
        // other tests add none.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(sensor);
        CompassFragment fragment = compassTab();
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{30f, 0f, 0f}).setTimestamp(1).build());
        // One easing step a frame; the dial turns against the heading.
        for (int i = 0; i < 300; i++) idle();
        // A heading of 30 turns the dial to 360 - 30 = 330, and 300 eased frames bring it within
        // 0.01 of that.
        assertEquals(330f, fragment.compassView.degree, 0.01f);
        // The pattern allows 29 or 30 because the shown value may still fall just short of 30, and
        // 30 degrees lies in the NE sector.
        assertTrue(fragment.northText.getText().toString().matches("(29|30)° NE"));
    }

    @Test
    public void withoutTheSensorADialogSaysSoAndCloses() {
        compassTab();
        // No orientation sensor was added, so the fragment shows this dialog on start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your Device Doesn't Support the compass", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled, so the negative button is the way to close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheMainScreensLocationAndAddressAndRefreshAsksForLocation() {
        new SettingsStore().setInt(app, 1, "gpsCoordFormat");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8584);
        location.setLongitude(-2.2945);
        // The main screen is handed the fix and its address as the altitude tab hands them on.
        main.onLocationUpdated(location);
        main.onAddressUpdated("Champ de Mars, Paris");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.compass_fragment);
        idle();
        CompassFragment fragment = (CompassFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // 48.8584° gives 0.8584 × 60 = 51.504', so 51', and 0.504 × 60 = 30.24'', shown as 30''.
        // The longitude -2.2945 gives 17.67', so 17' and 40'', marked W because it is negative.
        assertEquals("48° 51' 30'' N", fragment.latitudeText.getText().toString());
        assertEquals("2° 17' 40'' W", fragment.longitudeText.getText().toString());
        assertEquals("Champ de Mars, Paris", fragment.addressText.getText().toString());

        fragment.getView().findViewById(R.id.ivRefresh).performClick();
        // Tapping refresh requests location permissions with request code 333.
        assertEquals(333, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void upgradeButtonPulsesAndOpensThePricesUntilPaid() throws Exception {
        CompassFragment fragment = compassTab();
        // The first pulse comes from the fragment's Timer thread after 2 s.
        for (int i = 0; i < 200 && fragment.upgradeImage.getAnimation() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(fragment.upgradeImage.getAnimation());
        fragment.upgradeImage.performClick();
        idle();
        // Tapping the pulsing button adds the pricing dialog under the tag "dialog".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PricingDialogFragment);

        AppDGController.isInAppPurchased = true;
        CompassFragment paid = compassTab();
        // Waiting past the 2 s first pulse shows that a paid user gets no animation.
        Thread.sleep(2300);
        idle();
        assertNull(paid.upgradeImage.getAnimation());
        // The stopped timer leaves room for the next view's own.
        paid.pulseUpgradeButton();
        // Detaching and reattaching run the view's teardown and rebuild while a pulse is running,
        // and isAdded confirms the fragment came through.
        main.getSupportFragmentManager().beginTransaction().detach(paid).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(paid).commitNow();
        assertTrue(paid.isAdded());
    }
}
