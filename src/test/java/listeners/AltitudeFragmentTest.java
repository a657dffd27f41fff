/*
 * Drives the altitude tab and the offline altitude screen through Robolectric, feeding them
 * simulated GPS fixes, pressure readings, clicks, broadcasts and permission or activity results,
 * then checking the texts, needle angles, dialogs and started intents that result. Each test
 * builds its activity through altitudeTab() or Robolectric.buildActivity, then advances the main
 * looper with idle() or fix() so that posted work, animations and layout catch up before any
 * assertion. setUp grants location access, turns the GPS provider on, pauses the choreographer and
 * makes async tasks run inline. tearDown puts back the static flags and the history service, so no
 * state crosses into the next test.
 */
package listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryService;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.OfflineDGAltitudeDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsStore;
import trip.history.HistoryNode;
import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AltitudeFragmentTest {
    /**
     * Shared application and its system services; the shadows of these managers are where tests
     * inject fixes, sensors and provider state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Set by altitudeTab(); tests that build their own activity leave it untouched.
     */
    private MainDGDGActivity main;

    @Before
    public void setUp() {
        // Granted before any activity exists, so building the tab goes straight to location
        // updates; the permission test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Written before the activity is built, so the tour flag is already off when the screen
        // starts.
        new SettingsStore().setBoolean(app, "prefShowTour", false);
        // Frames follow the clock, so the needles' endless 2 s sweeps end each idle().
        ShadowChoreographer.setPaused(true);
        // The address lookup runs at once, so its answer is there when a fix has been handled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // These statics live as long as the test process, so each goes back to its default here;
        // otherwise a paid or tracking state set by one test would change the screens of the next.
        AppDGController.isInAppPurchased = false;
        AltitudeDGHistoryService.isTracking = false;
        AltitudeDGHistoryService.instance = null;
        WeatherServer.stop();
    }

    /** A frame's worth of time: while the choreographer is paused, layout waits for the clock. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private AltitudeFragment altitudeTab() {
        // setup() runs create, start and resume; the tab is the fragment in flContainer, and main
        // is kept for tests that read its fix, address or started intents.
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        idle();
        return (AltitudeFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private void fix(double latitude, double longitude, double altitude) {
        // Two seconds of shadow clock pass before every fix, so consecutive fixes reach the
        // listener at least that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // The 4 m accuracy is what the GPS panel shows, converted to 13.12 ft in the feet test.
        location.setAccuracy(4f);
        // Wall time and elapsed time are both set to the present, so the age text reads "now".
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // One more frame lets the fragment handle the fix and lets the inline geocoder task finish
        // before asserting.
        idle();
    }

    private Sensor pressureSensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        // Registered with the shadow sensor manager before the screen is built, which every caller
        // does.
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    private static float toDegrees(View needle) {
        // RotateAnimation has no getter for its angles, so the private end angle is read by
        // reflection; the needle must be running a RotateAnimation, or the cast fails.
        return ReflectionHelpers.getField((RotateAnimation) needle.getAnimation(), "mToDegrees");
    }

    private static float fromDegrees(View needle) {
        // Same for the start angle, which shows where a needle turned from.
        return ReflectionHelpers.getField((RotateAnimation) needle.getAnimation(), "mFromDegrees");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void gpsFixShowsTheAltitudeAboveSeaLevelInTheChosenUnit() {
        // The "altitude" entry of the "main" preferences picks the display unit; "feet" is stored
        // before the tab is built.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("altitude", "feet").commit();
        AltitudeFragment fragment = altitudeTab();
        // The EGM96 geoid lies 39.0 m above the ellipsoid at 45° N 10° E, so 1039 m is 1000 m.
        fix(45.0, 10.0, 1039.0);
        // Worked: 1000 m / 0.3048 = 3280.84 ft, shown rounded as 3281 on the main display and with
        // two decimals in the GPS panel; 4 m of accuracy becomes 13.12 ft.
        assertEquals("3281\nft", text(fragment.mainAltitudeText));
        assertEquals("3280.84 ft", text(fragment.gpsHeightText));
        assertEquals("45.0", text(fragment.gpsLatitudeText));
        assertTrue(text(fragment.gpsHorizontalAccuracyText).contains("13.12 ft"));
        assertEquals("now", text(fragment.gpsAgoText));
        // One turn of the large needle is 1000 ft, one of the small needle 10 ft.
        assertEquals(3280.84f * 0.36f, toDegrees(fragment.largeNeedle), 0.05f);
        // At 36° per foot the small needle ends near 118110°, against about 1181.1° for the large
        // needle at 0.36° per foot, so its float angle gets the wider 1° tolerance.
        assertEquals(3280.84f * 36f, toDegrees(fragment.smallNeedle), 1f);
        // The main screen keeps the fix; no geocoder answer yet, so the address is still searched.
        assertEquals(45.0, main.lastLocation.getLatitude(), 0);
        assertEquals("Searching for Address...", main.address);
        // No pressure sensor on this device.
        assertEquals("N/A", text(fragment.barometerHeightText));
        // Without the sensor the barometer radio stays disabled, so that source can't be chosen.
        assertFalse(fragment.barometerRadio.isEnabled());
    }

    @Test
    public void pressureGivesTheBarometricAltitudeWhenTheBarometerIsChosen() {
        Sensor sensor = pressureSensor();
        AltitudeFragment fragment = altitudeTab();
        // Only every eleventh reading is used.
        for (int i = 0; i < 11; i++) {
            // Eleven identical 900 hPa readings with rising timestamps; only after the eleventh is
            // a pressure expected on screen.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{900f}).setTimestamp(i).build());
        }
        idle();
        // Choosing the barometer moves its reading onto the main display.
        fragment.barometerRadio.performClick();
        // Worked: 900 hPa against the 1013.25 hPa reference gives 988.65 m, rounded to 989 on the
        // main display.
        assertEquals("989\nm", text(fragment.mainAltitudeText));
        assertEquals("988.65 m", text(fragment.barometerHeightText));
        assertEquals("Pressure: 900.00 hPa", text(fragment.pressureText));
        assertEquals("Reference: 1013.25 hPa", text(fragment.referencePressureText));
    }

    @Test
    public void offlineScreenWithGpsSwitchedOffFallsBackToTheBarometer() {
        pressureSensor();
        // With the "gps" preference false the offline screen has to fall back to the barometer,
        // which is why a pressure sensor is added first.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("gps", false).commit();
        OfflineDGAltitudeDGActivity offline = Robolectric.buildActivity(OfflineDGAltitudeDGActivity.class).setup().get();
        idle();
        AltitudeFragment fragment = offline.offlineFragment;
        assertFalse(fragment.gpsRadio.isEnabled());
        assertFalse(fragment.apiRadio.isEnabled());
        assertTrue(fragment.barometerRadio.isChecked());
        // A fix that arrives anyway is not shown; the GPS height keeps its placeholder.
        fix(45.0, 10.0, 1039.0);
        assertEquals("--", text(fragment.gpsHeightText));
    }

    /**
     * Runs on a phone-sized 411 × 891 dp screen at xxhdpi density.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void closedSourcePanelsLeaveTheAltitudeDisplayAndItsButtonsTheirRoomOnAPhone() {
        AltitudeFragment tab = altitudeTab();
        OfflineDGAltitudeDGActivity offline = Robolectric.buildActivity(OfflineDGAltitudeDGActivity.class).setup().get();
        idle();
        // The first layout sizes the display to the root less six closed GPS panels.
        for (AltitudeFragment fragment : new AltitudeFragment[]{tab, offline.offlineFragment}) {
            View display = fragment.rootLayout.findViewById(R.id.constraintLayout);
            View buttonRow = (View) fragment.flashButton.getParent();
            // Both the tab and the offline screen must give the display a measured height and a
            // visible altitude text, and must end the button row within the display.
            assertTrue(display.getMeasuredHeight() > 0);
            assertTrue(fragment.mainAltitudeText.getHeight() > 0);
            assertTrue(buttonRow.getBottom() <= display.getHeight());
        }
    }

    @Test
    public void sourcePanelsOpenOneAtATimeAndCollapseFromTheBackground() {
        AltitudeFragment fragment = altitudeTab();
        // Integer division comes first: on a 1080 px screen 1080 / 100 * 95 is 10 * 95 = 950 px,
        // and the closed width checked below is 10 * 33 = 330 px. The same order of operations
        // keeps the expected widths exact.
        int open = fragment.screenWidthPx / 100 * 95;
        fragment.gpsLayout.performClick();
        assertEquals(View.VISIBLE, fragment.gpsInnerLayout.getVisibility());
        assertEquals(open, fragment.gpsLayout.getLayoutParams().width);
        // Opening another panel closes the GPS one, so only one inner layout is visible at a time.
        fragment.locationLayout.performClick();
        assertEquals(View.GONE, fragment.gpsInnerLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.locationInnerLayout.getVisibility());
        // A click on the root background closes the open panel and shrinks it back to the closed
        // width.
        fragment.rootLayout.performClick();
        assertEquals(View.GONE, fragment.locationInnerLayout.getVisibility());
        assertEquals(fragment.screenWidthPx / 100 * 33, fragment.locationLayout.getLayoutParams().width);
    }

    @Test
    public void radiosInfoDialogsAndMeterToggle() {
        AltitudeFragment fragment = altitudeTab();
        // The sources act as one group: choosing the API radio unchecks GPS.
        fragment.apiRadio.performClick();
        assertTrue(fragment.apiRadio.isChecked());
        assertFalse(fragment.gpsRadio.isChecked());

        // The imageViewInfoB icon opens a dialog titled for the barometer; its negative button
        // closes it, which is checked after one frame.
        fragment.contentView.findViewById(R.id.imageViewInfoB).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Barometer Altimeter", shadowOf(info).getTitle().toString());
        info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(info.isShowing());

        View digital = fragment.contentView.findViewById(R.id.frameLayout);
        View analog = fragment.contentView.findViewById(R.id.constraintLayoutAnalog);
        // Each toggle swaps the digital frame and the analog dial; the digital one becomes
        // invisible rather than gone, so it keeps its place in the layout.
        fragment.meterToggleButton.performClick();
        assertEquals(View.INVISIBLE, digital.getVisibility());
        assertEquals(View.VISIBLE, analog.getVisibility());
        fragment.meterToggleButton.performClick();
        assertEquals(View.VISIBLE, digital.getVisibility());
    }

    @Test
    public void comingBackKeepsOneSourceCheckedAndDisablesOneSwitchedOff() {
        // Built through its controller so the test can pause and resume the same activity.
        ActivityController<MainDGDGActivity> controller = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        idle();
        AltitudeFragment fragment = (AltitudeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.flContainer);
        fragment.apiRadio.performClick();
        // After a pause and resume GPS is checked again even though API was chosen, as long as GPS
        // is allowed.
        controller.pause().resume();
        idle();
        assertTrue(fragment.gpsRadio.isChecked());
        assertFalse(fragment.apiRadio.isChecked());

        // With the "gps" preference turned off between resumes, the GPS radio is disabled and
        // unchecked, and API takes over so one source stays checked.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("gps", false).commit();
        controller.pause().resume();
        idle();
        assertFalse(fragment.gpsRadio.isEnabled());
        assertFalse(fragment.gpsRadio.isChecked());
        assertTrue(fragment.apiRadio.isChecked());
    }

    @Test
    public void aPaidUsersStoppedUpgradeTimerLetsTheTabBuildANewView() {
        // Set before the tab is built so the screen starts for a paid user; tearDown clears it.
        AppDGController.isInAppPurchased = true;
        AltitudeFragment fragment = altitudeTab();
        // The timer's first run stops it for a paid user.
        fragment.animateUpgradeButton();
        // Detaching and reattaching tears down and rebuilds the fragment's view; the test passes
        // as long as the rebuild after the stopped timer throws nothing and the fragment stays
        // added.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(fragment.isAdded());
    }

    @Test
    public void withoutPermissionTheDialogAsksAndUpdatesStartOnceGranted() {
        // Takes back the permissions setUp granted, so building the tab shows the permission
        // dialog instead of starting updates.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AltitudeFragment fragment = altitudeTab();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's done button closes it and makes the activity request the permissions.
        dialog.findViewById(R.id.doneBtn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED; the result is handed back with the request's own
        // code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        idle();
        // A fix now reaches the tab: 1039 m less the 39 m geoid height is 1000 m, shown in metres
        // because no unit preference is stored.
        fix(45.0, 10.0, 1039.0);
        assertEquals("1000\nm", text(fragment.mainAltitudeText));
    }

    @Test
    public void locationSettingsResolutionStartsUpdatesAndRefreshAsksAgain() {
        // With the GPS provider off, building the tab makes the activity start a settings
        // resolution through an intent sender.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AltitudeFragment fragment = altitudeTab();
        ShadowActivity.IntentSenderRequest resolution = shadowOf(main).getLastIntentSenderRequest();
        assertNotNull(resolution);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // -1 is Activity.RESULT_OK; the provider is enabled first so updates can start when the
        // result arrives.
        shadowOf(main).callOnActivityResult(resolution.requestCode, -1, null);
        idle();
        fix(45.0, 10.0, 1039.0);
        assertEquals("1000\nm", text(fragment.mainAltitudeText));

        // Refresh asks for location permission again, seen as a new request with code 333.
        fragment.refreshButton.performClick();
        assertEquals(333, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void torchTurnsOnAndOffThroughTheCamera() throws Exception {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera "0" that reports a flash unit, so the torch can be switched on.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        AltitudeFragment fragment = altitudeTab();
        // Each click flips the torch of camera "0" and swaps the button's drawable to match.
        fragment.flashButton.performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.ic_torch_on, shadowOf(fragment.flashButton.getDrawable()).getCreatedFromResId());
        fragment.flashButton.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.ic_torch_off, shadowOf(fragment.flashButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sosTextsTheStoredMessageWithThePositionToTheStoredNumber() {
        AltitudeFragment fragment = altitudeTab();
        // With no stored number the button only shows a toast and starts nothing.
        fragment.sosButton.performClick();
        assertEquals("SOS number is not set yet", ShadowToast.getTextOfLatestToast());

        // Number and message live in the "mpPref" preferences; they are stored after the tab is
        // built and read on the next click.
        app.getSharedPreferences("mpPref", Context.MODE_PRIVATE).edit()
                .putString("sosNumber", "+15551234").putString("sosMessage", "Help me").commit();
        fix(45.5, 10.25, 1039.0);
        // The SMS intent goes to the stored number, and its body is the message, a newline, and a
        // map link with the last fix's latitude and longitude.
        fragment.sosButton.performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15551234", sms.getDataString());
        assertEquals("Help me\nhttp://maps.google.com/maps?q=45.5,10.25", sms.getStringExtra("sms_body"));
    }

    @Test
    public void airQualityOfTheNearestCityIsShown() throws Exception {
        // Starts the local stub that the air-quality request is expected to reach; tearDown stops
        // it.
        WeatherServer.start();
        AltitudeFragment fragment = altitudeTab();
        fragment.aqiButton.performClick();
        // Before any fix there is no position, so only a toast appears.
        assertEquals("Current location is not found yet!", ShadowToast.getTextOfLatestToast());

        fix(45.0, 10.0, 1039.0);
        fragment.aqiButton.performClick();
        Dialog dialog = null;
        // The request runs on a real background thread, so the loop sleeps 50 ms and idles the
        // looper up to 100 times, about 5 s, until the latest dialog holds the AQI text.
        for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.tvAQI) == null); i++) {
            Thread.sleep(50);
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        TextView aqi = dialog.findViewById(R.id.tvAQI);
        int index = Integer.parseInt(aqi.getText().toString());
        // The expected band follows the index: 75 is not below 51 but is below 101, so it must
        // read Moderate, while 151 reads Unhealthy.
        String band = index < 51 ? "Good" : index < 101 ? "Moderate" : index < 151 ? "Unhealthy for Sensitive Groups"
                : index < 201 ? "Unhealthy" : index < 301 ? "Very Unhealthy" : "Hazardous";
        assertEquals(band, text(dialog.findViewById(R.id.tvCondition)));
        assertTrue(text(dialog.findViewById(R.id.tvMainPollutant)).startsWith("Main Pollutant: "));
        assertTrue(text(dialog.findViewById(R.id.tvTemp)).endsWith("°C"));
        // Once the results are shown, the loading dialog is gone.
        assertFalse(fragment.loadingDialog.isShowing());
    }

    @Test
    public void historyChartStartsEmptyAndFollowsRecordedNodes() {
        // A service object is made directly and installed as the static instance with tracking on,
        // so the tab finds a recording under way without a real service.
        AltitudeDGHistoryService service = new AltitudeDGHistoryService();
        service.historyNodes = new ArrayList<>();
        AltitudeDGHistoryService.instance = service;
        AltitudeDGHistoryService.isTracking = true;
        // Feet sets both the chart header and the unit of the plotted altitudes.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("altitude", "feet").commit();
        AltitudeFragment fragment = altitudeTab();
        assertEquals(View.VISIBLE, fragment.altitudeChart.getVisibility());
        assertEquals("Altitude (feet)", text(fragment.altitudeHeaderText));

        // Two nodes 60 s apart at 100 m and 200 m; the broadcast tells the tab the list has grown.
        service.historyNodes.add(new HistoryNode(1000L, 0, 0, 0, "Walk", 45, 10, 100));
        service.historyNodes.add(new HistoryNode(61000L, 0, 0, 0, "Walk", 45, 10, 200));
        app.sendBroadcast(new Intent("historyNodeAdded"));
        idle();
        // The action is the app's own: no other app may send it to the tab.
        boolean registered = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("historyNodeAdded")) {
                registered = true;
                // Only the RECEIVER_NOT_EXPORTED bit is checked, so other flags may be set too.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertTrue(registered);
        List<Entry> entries = fragment.altitudeChart.getData().getDataSets().get(0).getValues();
        assertEquals(2, entries.size());
        // X is time since the first node, 61000 − 1000 = 60000 ms, and Y is the altitude in feet,
        // 200 / 0.3048 ≈ 656.168.
        assertEquals(60000f, entries.get(1).getX(), 0);
        assertEquals(656.168f, entries.get(1).getY(), 0.01f);
    }

    @Test
    public void offlineScreenResetsWhenGpsComesOnAndMeasuresAgain() {
        OfflineDGAltitudeDGActivity offline = Robolectric.buildActivity(OfflineDGAltitudeDGActivity.class).setup().get();
        idle();
        AltitudeFragment fragment = offline.offlineFragment;
        // The offline screen hides the location panel, the API source and the map button.
        assertEquals(View.GONE, fragment.locationLayout.getVisibility());
        assertEquals(View.GONE, fragment.apiRadio.getVisibility());
        assertEquals(View.GONE, fragment.mapButton.getVisibility());
        fix(45.0, 10.0, 1039.0);
        assertEquals("1000\nm", text(fragment.mainAltitudeText));
        // Angles the needles reached for 1000 m, kept to check where the reset animation starts.
        float large = toDegrees(fragment.largeNeedle);
        float small = toDegrees(fragment.smallNeedle);

        // A providers-changed broadcast makes the offline screen ask for location again with
        // request code 333.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(offline).getLastRequestedPermission();
        assertEquals(333, request.requestCode);
        // Both requested permissions are granted, 0 each, after which the display resets to "0.0".
        offline.onRequestPermissionsResult(333, request.requestedPermissions, new int[]{0, 0});
        idle();
        assertEquals("0.0", text(fragment.mainAltitudeText));
        // The needles go back to zero from where they stood.
        assertEquals(large, fromDegrees(fragment.largeNeedle), 0.01f);
        // The small needle's angle is far larger, so its float value needs the wider 0.5°
        // tolerance.
        assertEquals(small, fromDegrees(fragment.smallNeedle), 0.5f);
        assertEquals(0f, toDegrees(fragment.largeNeedle), 0);

        // The clock moves on 3 s before the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        fix(45.0, 10.0, 1139.0);
        // 1139 m less the 39 m geoid height gives 1100 m, so measuring works again after the
        // reset.
        assertEquals("1100\nm", text(fragment.mainAltitudeText));
    }
}
