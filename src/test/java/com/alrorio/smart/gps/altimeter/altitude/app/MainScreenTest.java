/*
 * Drives the main screen the way a user would, covering the first-use tour, the exit dialog, the
 * exercise sheet, trip recording with its pause and step counts, saving a trip to the database,
 * service broadcasts, the menu, interstitial pacing between tabs and the consent form. Each test
 * builds a fresh MainDGDGActivity through start(), which runs the main looper and clears any
 * activities it launched, so later checks see only what the test itself caused. Trips run through
 * an AltitudeDGHistoryService built by startTrip() from the intent the record button sent. Much of
 * the state lives in static fields, so reset() puts them back after every test.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppOpenManager;
import app.ads2.ConsentFormLoadListener;
import app.ads2.ReviewFlowCompleteListener;
import app.model.MyLocation;
import app.storage.PreferenceStore;
import app.ui.CompassFragment;
import app.ui.CurrentWeatherFragment;
import app.ui.SavedLocationsFragment;
import listeners.AltitudeFragment;
import review.ReviewData;
import review.ReviewFlowManager;
import room.HistoryDetailActivity;
import room.HistoryFragment;
import trip.history.HistoryDaoImpl;
import trip.history.HistoryViewModel;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Shared by every helper. Permissions, location providers, sensors and started services are
     * all read and set through this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainDGDGActivity main;
    /**
     * Set only by tests that build the service, so reset() can destroy it. It stays null in every
     * other test.
     */
    private ServiceController<AltitudeDGHistoryService> service;

    /**
     * The service's and controller's static fields outlive a single test, so each one is returned
     * to the value a newly built activity expects. Otherwise a trip, a step count or an ad setting
     * from one test would leak into the next.
     */
    @After
    public void reset() {
        if (service != null) service.destroy();
        AltitudeDGHistoryService.instance = null;
        AltitudeDGHistoryService.isTracking = AltitudeDGHistoryService.isPaused = false;
        AltitudeDGHistoryService.currentLocation = null;
        AltitudeDGHistoryService.elapsedMillis = 0;
        AltitudeDGHistoryService.label = "";
        AltitudeDGHistoryService.stepCount = AltitudeDGHistoryService.pausedSteps = AltitudeDGHistoryService.pauseBaseSteps = 0;
        AppDGController.isInAppPurchased = false;
        AppOpenManager.shouldShowOnResume = true;
        StandInAds.failLoads = false;
    }

    /**
     * Runs the activity through create, start and resume, then drains the looper. Whatever it
     * launched on start-up is then cleared, so getNextStartedActivity only reports launches caused
     * after this call.
     */
    private MainDGDGActivity start() {
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    // Once a fix sets the altitude needles sweeping for good, frames run only as the clock moves on.
    private static void idle() {
        if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        else shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that pending fragment transactions commit before the container is read.
     */
    private Fragment tab() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /**
     * Returns the resource id the drawable was inflated from, so icons can be compared directly
     * against R.drawable values.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Grants both location permissions and turns on the GPS provider, since the record button and
     * location updates need both.
     */
    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Stamps the fix with the current wall time and elapsed-realtime clock so it reads as a fresh
     * fix.
     */
    private void sendFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.5);
        fix.setLongitude(7.5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Pausing the Choreographer here ties frames to the clock, which is why idle() switches to
        // a bounded idleFor from this point on.
        ShadowChoreographer.setPaused(true);
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    // Starts recording from the main screen's button; the service runs as the system would start it.
    private ImageView startTrip() {
        ImageView record = main.findViewById(R.id.ivAutomaticRecording);
        record.performClick();
        // Flags 0 and start id 1 mimic a first start by the system, using the exact intent the
        // click just sent.
        service = Robolectric.buildService(AltitudeDGHistoryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        return record;
    }

    /**
     * Tour steps map to tabs as follows: step 0 Altitude, 2 Compass, 3 Weather, 6 Saved locations,
     * 9 History, and 10 is the last step, where Done replaces Next.
     */
    @Test
    public void tourStepsForwardAndBackThroughTheTabsOnFirstUseOnly() {
        start();
        Dialog tour = main.tourDialog;
        TextView text = tour.findViewById(R.id.tvTourText);
        View next = tour.findViewById(R.id.btnTourNext), back = tour.findViewById(R.id.btnTourBack);
        String[] texts = main.getResources().getStringArray(R.array.tourTexts);
        assertTrue(tour.isShowing());
        assertEquals(texts[0], text.getText().toString());
        // The backdrop lies on the screen the tour points at.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) tour.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.INVISIBLE, back.getVisibility());

        // Two Next clicks move from step 0 to step 2.
        next.performClick();
        next.performClick();
        assertEquals(texts[2], text.getText().toString());
        assertTrue(tab() instanceof CompassFragment);
        next.performClick();
        assertTrue(tab() instanceof CurrentWeatherFragment);
        // Back from step 3 returns to step 2, and a second Back reaches step 1, which is back on
        // the Altitude tab.
        back.performClick();
        assertEquals(2, main.tourStep);
        assertTrue(tab() instanceof CompassFragment);
        back.performClick();
        assertTrue(tab() instanceof AltitudeFragment);
        // Five clicks move from step 1 to step 6, and the three below reach step 9.
        for (int step = 2; step <= 6; step++) next.performClick();
        assertTrue(tab() instanceof SavedLocationsFragment);
        for (int step = 7; step <= 9; step++) next.performClick();
        assertTrue(tab() instanceof HistoryFragment);
        assertEquals(R.id.actionHistory, main.bottomNavigationView.getSelectedItemId());
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.btnTourDone).getVisibility());
        // The tour's tab switches never count towards the interstitial.
        assertEquals(0, main.navigationAdCounter);

        // A second activity built in the same test does not show the tour, because it appears on
        // first use only.
        assertFalse(Robolectric.buildActivity(MainDGDGActivity.class).setup().get().tourDialog.isShowing());
    }

    @Test
    public void tourDoneReturnsToAltitudeAndAsksForNotificationsUntilGranted() {
        grantLocation();
        start();
        View done = main.tourDialog.findViewById(R.id.btnTourDone);
        // Ten Next clicks reach step 10, the only step where Done is shown.
        for (int step = 1; step <= 10; step++) main.tourDialog.findViewById(R.id.btnTourNext).performClick();
        done.performClick();
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.tourDialog.isShowing());
        assertTrue(tab() instanceof AltitudeFragment);
        assertEquals("Please allow notifications permission for detailed summary of trip in notifications panel.",
                shadowOf(prompt).getMessage().toString());
        // Accepting the prompt requests POST_NOTIFICATIONS with request code 2222. It also turns
        // off AppOpenManager.shouldShowOnResume, which reset() later restores.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2222, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        assertFalse(AppOpenManager.shouldShowOnResume);

        // Once the permission is granted, Done opens no new dialog, so the latest alert dialog is
        // still the same object.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        done.performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOpensTheExitDialogToStayRateOrLeave() {
        start();
        main.onBackPressed();
        // exitDialog is a static field, so it is read from the class rather than from the
        // activity.
        Dialog exit = MainDGDGActivity.exitDialog;
        assertTrue(exit.isShowing());
        // Dialog buttons take the app's primary colour under their white labels.
        Button cancel = exit.findViewById(R.id.btnCancel);
        assertEquals(main.getColor(R.color.colorPrimary), cancel.getBackgroundTintList().getColorForState(cancel.getDrawableState(), 0));
        assertEquals(Color.WHITE, cancel.getCurrentTextColor());
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Rate on store opens the market URI built from this package's name.
        exit.findViewById(R.id.tvRateOnStore).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // The review stand-in answers a no-op review, which opens nothing; a real one opens Play's dialog.
        exit.findViewById(R.id.btnRate).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        PendingIntent confirmation = PendingIntent.getActivity(main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Feeding the listener a review with a confirmation intent must launch
        // PlayCoreDialogWrapperActivity carrying that same PendingIntent.
        new ReviewFlowCompleteListener(main, new ReviewFlowManager(main)).onComplete(Tasks.forResult(new ReviewData(confirmation, false)));
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), review.getComponent().getClassName());
        assertSame(confirmation, review.getParcelableExtra("confirmation_intent"));

        exit.findViewById(R.id.btnExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exerciseSheetSetsTheTypeTheTripIsRecordedUnder() {
        start();
        // Each row holds the sheet entry id, the label it sets and the icon it shows.
        Object[][] choices = {{R.id.tvHiking, "Hiking", R.drawable.hiking}, {R.id.tvCycling, "Cycling", R.drawable.cycling}, {R.id.tvWalk, "Walk", R.drawable.walk}};
        for (Object[] choice : choices) {
            main.exerciseTypeImageView.performClick();
            assertTrue(main.exerciseTypeSheet.isShowing());
            main.exerciseTypeSheet.findViewById((Integer) choice[0]).performClick();
            assertFalse(main.exerciseTypeSheet.isShowing());
            assertEquals(choice[1], main.selectedExerciseType);
            // The label is written into the service's static field even though no service is
            // running, so a trip started later is recorded under it.
            assertEquals(choice[1], AltitudeDGHistoryService.label);
            assertEquals(choice[2], imageOf(main.exerciseTypeImageView));
        }
    }

    @Test
    public void recordButtonAsksForLocationThenStartsPausesResumesAndDeletesTheTrip() {
        SensorManager sensors = (SensorManager) app.getSystemService(app.SENSOR_SERVICE);
        // The step counter must be registered before start(), while no trip is yet using the
        // sensors.
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(stepCounter);
        start();
        ImageView record = main.findViewById(R.id.ivAutomaticRecording);
        View controls = main.findViewById(R.id.llTripControls);
        assertEquals(View.GONE, controls.getVisibility());
        // Without location permission, the click asks for it with request code 334 and starts no
        // service.
        record.performClick();
        assertEquals(334, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(app).getNextStartedService());

        grantLocation();
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED, so the trip starts
        // straight from the permission callback.
        main.onRequestPermissionsResult(334, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0, 0});
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AltitudeDGHistoryService.class.getName(), started.getComponent().getClassName());
        assertEquals(R.drawable.ic_pause_automatic_history, imageOf(record));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(shadowOf(main.getSoundPool()).wasResourcePlayed(R.raw.snd_start_history));
        service = Robolectric.buildService(AltitudeDGHistoryService.class, started).create().startCommand(0, 1);
        assertTrue(AltitudeDGHistoryService.isTracking);

        // Steps taken while paused stay out of the trip's count.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1000}).build(), stepCounter);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1010}).build(), stepCounter);
        record.performClick();
        assertTrue(main.playPauseSheet.isShowing());
        main.playPauseSheet.findViewById(R.id.tvPauseTrip).performClick();
        assertTrue(AltitudeDGHistoryService.isPaused);
        assertFalse(main.playPauseSheet.isShowing());
        assertTrue(shadowOf(main.getSoundPool()).wasResourcePlayed(R.raw.snd_stop_history));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1030}).build(), stepCounter);
        assertEquals(10, AltitudeDGHistoryService.stepCount);
        main.pauseImageView.performClick();
        assertFalse(AltitudeDGHistoryService.isPaused);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1035}).build(), stepCounter);
        assertEquals(15, AltitudeDGHistoryService.stepCount);

        // Deleting asks for confirmation. Accepting it stops the service, clears tracking and the
        // step count, and puts the screen back to its idle state.
        record.performClick();
        main.playPauseSheet.findViewById(R.id.tvDeleteTrip).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(AltitudeDGHistoryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(AltitudeDGHistoryService.isTracking);
        assertEquals(0, AltitudeDGHistoryService.stepCount);
        assertEquals(R.drawable.ic_play_automatic_history, imageOf(record));
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void saveTripNeedsANodeThenStoresTheWholeTripAndOpensIt() throws Exception {
        grantLocation();
        start();
        startTrip();
        // Saving with no recorded node only shows a toast.
        main.saveImageView.performClick();
        assertEquals("No history node recorded yet", ShadowToast.getTextOfLatestToast());

        sendFix();
        // Polls for up to 50 × 100 ms = 5 s until the service holds a node, because the fix
        // reaches it off the test thread.
        for (int i = 0; i < 50 && AltitudeDGHistoryService.instance.historyNodes.isEmpty(); i++) Thread.sleep(100);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected here instead of run, so the intent and the reset state can
        // be checked before the database write happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        main.playPauseSheet.findViewById(R.id.tvSaveTrip).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) save.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Hill walk");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isNewTrip", false));
        assertTrue(detail.getStringExtra("clickedHistoryWithDetails").contains("Hill walk"));
        assertFalse(AltitudeDGHistoryService.isTracking);

        // The trip is written after the recording was reset, with every node it was saved with.
        for (Runnable task : background) task.run();
        idle();
        // Counts the nodes in the trip JSON that was handed to the detail screen, so it can be
        // compared with the rows stored in historyDetailTable.
        int saved = com.google.gson.JsonParser.parseString(detail.getStringExtra("clickedHistoryWithDetails")).getAsJsonObject().getAsJsonArray("details").size();
        try (Cursor nodes = ((HistoryDaoImpl) new HistoryViewModel(app).dao).db.query("SELECT COUNT(*) FROM historyDetailTable", null)) {
            nodes.moveToFirst();
            assertTrue(saved >= 2);
            assertEquals(saved, nodes.getInt(0));
        }
    }

    @Test
    public void followsTheServiceBroadcastsAndPassesLocationAndAddressOn() throws Exception {
        grantLocation();
        start();
        ImageView record = startTrip();
        // 3 723 000 ms is 3723 s, which is 1 h 2 min 3 s, so the timer broadcast should show
        // "01:02:03".
        AltitudeDGHistoryService.elapsedMillis = 3723000;
        app.sendBroadcast(new Intent("historyTimerUpdatedBR"));
        idle();
        assertEquals("01:02:03", ((TextView) main.findViewById(R.id.tvTripTime)).getText().toString());
        // No step sensor here: the service says so and the screen tells the user.
        assertEquals("No step counter on this device: steps are not counted", ShadowToast.getTextOfLatestToast());
        // The stop broadcast alone, with no click, resets the record icon to play.
        app.sendBroadcast(new Intent(AltitudeDGHistoryService.ACTION_STOP_ALTITUDE_HISTORY));
        idle();
        assertEquals(R.drawable.ic_play_automatic_history, imageOf(record));

        // From here AsyncTask work runs inline, so the address lookup starts as soon as the fix
        // arrives.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sendFix();
        assertEquals(46.5, main.lastLocation.getLatitude(), 0);
        // Waits up to 100 × 50 ms for the address to be set. The expected value is the placeholder
        // shown while the lookup is still pending.
        for (int i = 0; i < 100 && main.address.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Searching for Address...", main.address);
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) sent.add(intent.getAction());
        // Passing the list as the message shows every action that was sent if the check fails.
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("locationUpdatedBCR", "addressUpdatedBCR")));
    }

    @Test
    public void menuOpensTheOtherScreensAndANewPhotoOfTheCurrentPlace() {
        start();
        // Menu items and the screens they open are kept in parallel arrays, matched by index.
        int[] items = {R.id.actionSettings, R.id.actionAltitudeHistory, R.id.actionGroups, R.id.actionFavourites, R.id.actionOffline};
        Class<?>[] screens = {SettingsDGActivity.class, AltitudeDGHistoryListingDGActivity.class, SavedLocationsGroupsDGActivity.class,
                FavouritesDGLocationsDGActivity.class, OfflineDGAltitudeDGActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // With no location received yet, Take picture starts nothing and shows a toast instead.
        shadowOf(main).clickMenuItem(R.id.actionTakePicture);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Location not fetched yet", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.25);
        here.setLongitude(151.5);
        here.setAltitude(120.5);
        main.onLocationUpdated(here);
        main.onAddressUpdated("1 Harbour St");
        shadowOf(main).clickMenuItem(R.id.actionTakePicture);
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(TakePictureDGActivity.class.getName(), photo.getComponent().getClassName());
        MyLocation location = (MyLocation) photo.getSerializableExtra("location");
        // Latitude -33.25 is formatted with seven decimals as "-33.2500000", and altitude 120.5
        // with two as "120.50".
        assertEquals("-33.2500000", location.latitude);
        assertEquals("120.50", location.altitude);
        assertEquals("1 Harbour St", location.address);
        // The default passed here is 0, so -1 proves the extra was set rather than missing.
        assertEquals(-1, photo.getIntExtra("update_index", 0));
    }

    /**
     * The tour's tab switches are not counted. Compass is pick 1, Weather pick 2, and Saved pick
     * 3, which brings the interstitial.
     */
    @Test
    public void everyThirdTabPickedIsShownAfterTheInterstitialClosesOrFails() {
        start();
        main.bottomNavigationView.setSelectedItemId(R.id.compass_fragment);
        main.bottomNavigationView.setSelectedItemId(R.id.actionWeatherFragment);
        assertTrue(tab() instanceof CurrentWeatherFragment);
        main.bottomNavigationView.setSelectedItemId(R.id.saved_fragment);
        // Until the looper runs and the ad closes, the container still holds the previous tab.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof CurrentWeatherFragment);
        assertTrue(tab() instanceof SavedLocationsFragment);

        // With ad loads failing, the third pick, History, is shown once the load fails.
        StandInAds.failLoads = true;
        main.bottomNavigationView.setSelectedItemId(R.id.compass_fragment);
        main.bottomNavigationView.setSelectedItemId(R.id.actionWeatherFragment);
        main.bottomNavigationView.setSelectedItemId(R.id.actionHistory);
        assertTrue(tab() instanceof HistoryFragment);
    }

    @Test
    public void consentFormShowsWhileConsentIsRequiredAndReloadsOnDismiss() {
        start();
        // Status 2 is REQUIRED: the form shows until the user's answer changes it.
        int[] statusAndShows = {2, 0};
        // Only the consent status matters here. The update request does nothing, and a form is
        // always available.
        main.consentInformation = new ConsentInformation() {
            public void requestConsentInfoUpdate(android.app.Activity a, com.google.android.ump.ConsentRequestParameters p,
                                                 OnConsentInfoUpdateSuccessListener s, OnConsentInfoUpdateFailureListener f) { }
            public boolean isConsentFormAvailable() { return true; }
            public boolean canRequestAds() { return true; }
            public int getConsentStatus() { return statusAndShows[0]; }
        };
        // Showing the form sets the status to 3, counts one show and then dismisses at once.
        ConsentForm form = (activity, dismissed) -> {
            statusAndShows[0] = 3;
            statusAndShows[1]++;
            dismissed.onConsentFormDismissed(null);
        };
        new ConsentFormLoadListener(main).onConsentFormLoadSuccess(form);
        // The second load success sees status 3, which is no longer REQUIRED, so the form is shown
        // exactly once.
        new ConsentFormLoadListener(main).onConsentFormLoadSuccess(form);
        assertEquals(1, statusAndShows[1]);
    }
}
