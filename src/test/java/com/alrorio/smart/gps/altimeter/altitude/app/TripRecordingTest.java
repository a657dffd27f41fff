/*
 * Exercises trip recording end to end. The record button starts the history service, and the
 * helpers feed it simulated GPS fixes and step or accelerometer events. The tests then read the
 * service's static totals, its foreground notification, the altitude tab and the saved store.
 * Every test opens the main screen and then calls record() before fix() or sense(), because events
 * only reach a running service. The totals and the database instance are static, so endTrip()
 * destroys the service and clears them all. waitFor() connects the service's real-time timer
 * thread with Robolectric's paused main looper.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.room.RoomSQLiteQuery;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import geoid.GeoPoint;
import geoid.GeoidCorrection;
import room.HistoryDatabase;
import trip.history.HistoryDaoImpl;
import trip.history.HistoryLoader;
import trip.history.HistoryNode;
import trip.history.HistoryViewModel;
import trip.history.TripWithDetails;

@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private MainDGDGActivity main;
    private ServiceController<AltitudeDGHistoryService> controller;
    private AltitudeDGHistoryService service;
    /**
     * Counts the fixes sent so far; each new fix is stamped two seconds after the previous one in
     * elapsed-realtime.
     */
    private int fixes;

    // Location is granted once the main screen is up, so only the service takes the fixes: the
    // altitude tab would sweep its needles for as long as GPS reports.
    @Before
    public void openMainScreen() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service's totals are static: start from a trip that earlier tests may have left.
        MainDGDGActivityKt.resetAltitudeHistory(main);
    }

    @After
    public void endTrip() {
        // Only tests that called record() have a controller to destroy.
        if (controller != null) controller.destroy();
        MainDGDGActivityKt.resetAltitudeHistory(main);
        AltitudeDGHistoryService.totalSensorSteps = 0;
        AltitudeDGHistoryService.stepBaseline = 0;
        AltitudeDGHistoryService.label = "";
        AltitudeDGHistoryService.hasStepSensor = true;
        AltitudeDGHistoryService.instance = null;
        // Closing and clearing the shared instance makes the next test open a fresh database.
        if (HistoryDatabase.instance != null) {
            HistoryDatabase.instance.close();
            HistoryDatabase.instance = null;
        }
    }

    // The record button starts the service; Robolectric runs it with the intent the screen sent.
    private void record(Sensor stepSensor) {
        // The sensor is added before the click so that it is already present when the service
        // starts; null leaves the device with no extra sensor.
        if (stepSensor != null) shadowOf(sensors).addSensor(stepSensor);
        main.automaticRecordingImageView.performClick();
        // The screen's start intent is handed to the service as start id 1; the stop test later
        // sends id 2.
        controller = Robolectric.buildService(AltitudeDGHistoryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        service = controller.get();
        idle();
    }

    private void fix(double latitude, double altitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(7.0);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        // Elapsed time grows by 2 s per fix: the first fix carries 2,000,000,000 ns, the second
        // 4,000,000,000 ns.
        location.setElapsedRealtimeNanos(++fixes * 2_000_000_000L);
        shadowOf(locations).simulateLocation(location);
        idle();
    }

    private void sense(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The service's one-second timer runs on its own thread, in real time; its broadcasts wait for
    // the main looper.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 s of wall-clock time; each round idles the main looper so queued
        // broadcasts reach their receivers, checks again, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        for (idle(); !done.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static double seaLevel(double latitude, double altitude) {
        // The expected sea-level altitude is the GPS altitude minus the geoid height at that
        // point, rounded to two decimals; the English locale keeps a decimal point that
        // parseDouble accepts.
        return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", altitude - GeoidCorrection.getGeoidHeight(new GeoPoint(latitude, 7.0))));
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text of the notification posted under id 2000.
        return shadowOf(manager).getNotification(2000).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void recordingRunsInTheForegroundAddsUpTheTripAndStopsFromItsNotification() throws Exception {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        record(counter);
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("Current Altitude", foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stop", foreground.actions[0].title.toString());
        // A nonzero geoid height at 46°N 7°E makes the sea-level checks below differ from the raw
        // GPS altitude.
        assertTrue(GeoidCorrection.getGeoidHeight(new GeoPoint(46.0, 7.0)) != 0);

        // The first counter reading, 1000, sets the baseline, so 1120 counts as 120 steps.
        sense(counter, 1000);
        sense(counter, 1120);
        fix(46.0, 500, 2f);
        fix(46.001, 520, 4f);
        // 0.001° of latitude is about 111.2 m; the maximum speed is the larger of 2 and 4 m/s, and
        // the average is their mean, 3.
        assertEquals(111.2, AltitudeDGHistoryService.totalDistance, 0.05);
        assertEquals(4, AltitudeDGHistoryService.maxSpeed, 0);
        assertEquals(3, AltitudeDGHistoryService.averageSpeed, 1e-9);
        // The notification shows the sea-level altitude, the step count and the latest speed.
        assertEquals(String.format(Locale.ENGLISH, "Altitude %.2fm | Steps 120 | Speed 4.00m/s", seaLevel(46.001, 520)), notificationText());

        // The first tick with a fix records a node at once; the altitude tab then offers the live charts.
        View moreCharts = main.findViewById(R.id.tvMoreCharts);
        waitFor(() -> moreCharts.getVisibility() == View.VISIBLE);
        // Each second's timer broadcast shows the service's step count on the altitude tab.
        TextView steps = main.findViewById(R.id.tvStepCounter);
        waitFor(() -> "120".contentEquals(steps.getText()));
        sense(counter, 1150);
        waitFor(() -> "150".contentEquals(steps.getText()));
        // Still one node, and it kept the 120 steps from when it was taken even though the counter
        // now reads 150.
        assertEquals(1, service.historyNodes.size());
        HistoryNode node = service.historyNodes.get(0);
        assertEquals(seaLevel(46.001, 520), node.altitude, 0);
        assertEquals(seaLevel(46.001, 520), AltitudeDGHistoryService.maxAltitude, 0);
        assertEquals(120, node.steps);
        assertEquals(111.2, node.distance, 0.05);
        assertEquals("Walk", node.exerciseType);
        moreCharts.performClick();
        ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LineChart altitudeChart = charts.findViewById(R.id.lcAltitude);
        assertEquals(1, altitudeChart.getData().getDataSets().get(0).getValues().size());

        // Later nodes come every 15 s of recorded time, and the live chart follows them.
        waitFor(() -> AltitudeDGHistoryService.elapsedMillis >= 2000);
        assertEquals(1, service.historyNodes.size());
        // Moving the recorded time to 14 s puts the next 15 s mark about a second away, so the
        // second node arrives without a real 15 s wait.
        AltitudeDGHistoryService.elapsedMillis = 14000;
        waitFor(() -> altitudeChart.getData().getDataSets().get(0).getValues().size() == 2);
        assertEquals(2, service.historyNodes.size());
        // The clock stayed short of the 30 s mark, so no third node's interval has passed.
        assertTrue(AltitudeDGHistoryService.elapsedMillis < 30000);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The timer's per-second broadcasts use this action.
        assertTrue(broadcasts.stream().anyMatch(i -> "historyTimerUpdatedBR".equals(i.getAction())));

        // Replays the Stop action's pending intent as a second start command, as tapping it in the
        // notification would.
        Intent stop = shadowOf(foreground.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(stop).startCommand(0, 2);
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Once the service stops, the record button on the main screen shows the play icon again.
        assertEquals(R.drawable.ic_play_automatic_history, shadowOf(main.automaticRecordingImageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pausedStepsTimeAndFixesStayOutOfTheTrip() throws Exception {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        record(counter);
        sense(counter, 1000);
        sense(counter, 1100);
        fix(46.0, 500, 1f);
        waitFor(() -> service.historyNodes.size() == 1);

        // While paused, step readings, fixes and the timer are all held: 1150 leaves the count at
        // 100, and elapsed time does not move over 1.5 real seconds.
        main.getPauseImageView().performClick();
        assertTrue(AltitudeDGHistoryService.isPaused);
        sense(counter, 1150);
        fix(46.01, 500, 1f);
        long elapsed = AltitudeDGHistoryService.elapsedMillis;
        Thread.sleep(1500);
        assertEquals(elapsed, AltitudeDGHistoryService.elapsedMillis);
        assertEquals(100, AltitudeDGHistoryService.stepCount);

        main.getPauseImageView().performClick();
        // After resuming, 1200 counts from the last reading: 100 + (1200 − 1150) = 150, so the 50
        // steps taken during the pause are dropped.
        sense(counter, 1200);
        assertEquals(150, AltitudeDGHistoryService.stepCount);
        // Nothing is measured from the fix before the pause or the one dropped during it.
        fix(46.02, 500, 1f);
        assertEquals(0, AltitudeDGHistoryService.totalDistance, 0);
        // From the first fix after resuming, 0.001° further north adds about 111.2 m.
        fix(46.021, 500, 1f);
        assertEquals(111.2, AltitudeDGHistoryService.totalDistance, 0.05);
        // The timer resumes, so elapsed time moves past its paused value.
        waitFor(() -> AltitudeDGHistoryService.elapsedMillis > elapsed);
    }

    @Test
    public void accelerometerCountsOneStepPerJumpOutsideTheCooldown() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        record(accelerometer);
        // The accelerometer serves as a step source, so the flag stays true.
        assertTrue(AltitudeDGHistoryService.hasStepSensor);
        // A jump of 2 m/s² on y at every sample: the first five fall in the start's cooldown, the sixth
        // counts, and each step holds off the next 22 samples.
        for (int i = 0; i < 30; i++) sense(accelerometer, 0, i % 2 * 2, 9.8f);
        // Index 5 counts, indexes 6 to 27 are held off, and index 28 counts again, so 30 samples
        // give 2 steps.
        assertEquals(2, AltitudeDGHistoryService.stepCount);
    }

    @Test
    public void withoutAStepSensorTheMainScreenSaysSo() {
        // No step counter is added, so the service reports its absence with a toast when it
        // starts.
        record(null);
        assertFalse(AltitudeDGHistoryService.hasStepSensor);
        assertEquals("No step counter on this device: steps are not counted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedTripKeepsItsNodesInTheStore() throws Exception {
        record(null);
        main.getSaveImageView().performClick();
        // Saving with no nodes only shows a toast.
        assertEquals("No history node recorded yet", ShadowToast.getTextOfLatestToast());

        fix(46.0, 500, 2f);
        waitFor(() -> service.historyNodes.size() == 1);
        fix(46.001, 520, 4f);
        main.getSaveImageView().performClick();
        // The title field is the first child of the dialog's custom view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Ridge");
        // The insert waits on the AsyncTask queue until the screen has reset the recording, as it may
        // on a busy device; a task queued after it runs once it is done.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Confirming queues the insert behind the blocked task, and idling lets the screen reset
        // the recording before the insert can run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Releasing the latch lets the insert run. The serial executor runs one task at a time, so
        // the no-op queued after the insert completes only after the insert has.
        busy.countDown();
        FutureTask<Void> queuedAfter = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queuedAfter);
        queuedAfter.get();

        // Reads every trip back through the loader with a raw query over historyTable.
        HistoryViewModel store = new HistoryViewModel(app);
        List<TripWithDetails> trips = new HistoryLoader((HistoryDaoImpl) store.dao,
                RoomSQLiteQuery.acquire("SELECT * FROM historyTable", 0)).call();
        assertEquals(1, trips.size());
        assertEquals("Ridge", trips.get(0).history.title);
        assertEquals(111.2, trips.get(0).history.totalDistance, 0.05);
        // Only one node existed when saving, yet the stored trip has two details, the second one
        // at the later fix.
        assertEquals(2, trips.get(0).details.size());
        assertEquals(seaLevel(46.001, 520), trips.get(0).details.get(1).altitude, 0);
        // The trip's end time equals the time of its last detail.
        assertEquals(trips.get(0).details.get(1).time, trips.get(0).history.endTime);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("room.HistoryDetailActivity", detail.getComponent().getClassName());
        // The detail screen opens for the trip just saved, with isNewTrip set.
        assertTrue(detail.getBooleanExtra("isNewTrip", false));
        // The recording was reset, so the live service holds no nodes.
        assertTrue(AltitudeDGHistoryService.instance.historyNodes.isEmpty());
    }
}
