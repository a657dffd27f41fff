/*
 * Robolectric tests of the altitude history. A tracking service stores readings in
 * PreferenceStore, a listing groups the stored readings by day, and a day screen shows one day's
 * readings behind a rewarded ad unless the user has paid. The store helper writes readings
 * straight into PreferenceStore, and the screens read them back when they are set up or refreshed.
 * The service fields and the paid and ad-failure flags are static and outlive a test, so reset
 * clears them after each one.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.StandInAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.model.AltitudeHistoryModel;
import app.storage.PreferenceStore;
import trip.history.HistoryNode;

@RunWith(RobolectricTestRunner.class)
public class AltitudeHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AltitudeDGHistoryService> service;

    @After
    public void reset() {
        // Only the service test sets this field; the service is destroyed here before the static
        // fields it uses are cleared.
        if (service != null) service.destroy();
        AltitudeDGHistoryService.instance = null;
        AltitudeDGHistoryService.isTracking = false;
        AltitudeDGHistoryService.currentLocation = null;
        AltitudeDGHistoryService.elapsedMillis = 0;
        AppDGController.isInAppPurchased = false;
        StandInAds.failLoads = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AltitudeHistoryModel reading(String date, String time, float altitude) {
        AltitudeHistoryModel reading = new AltitudeHistoryModel();
        reading.date = date;
        reading.time = time;
        reading.altitude = altitude;
        return reading;
    }

    private void store(AltitudeHistoryModel... readings) {
        new PreferenceStore(app).saveAltitudeHistory(new ArrayList<>(Arrays.asList(readings)));
    }

    private static String text(RecyclerView list, int row, int id) {
        // This reads a text view from a bound row. The row must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theTripServiceStoresEachRecordedReadingUnderItsDayForTheList() throws Exception {
        // The fine-location permission and an enabled GPS provider are both set up before the
        // service starts, so the simulated fix below can reach it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(AltitudeDGHistoryService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.5);
        fix.setAltitude(1500);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        idle();

        // The service's one-second timer records the trip's first node.
        PreferenceStore store = new PreferenceStore(app);
        // The loop polls up to 50 times at 100 ms, about five seconds, for the timer's first
        // reading. The direct recordHistoryNode call then adds a second reading, which gives the
        // two readings asserted below.
        for (int i = 0; i < 50 && store.getAltitudeHistory().isEmpty(); i++) Thread.sleep(100);
        AltitudeDGHistoryService.instance.recordHistoryNode();
        ArrayList<AltitudeHistoryModel> readings = store.getAltitudeHistory();
        assertEquals(2, readings.size());
        HistoryNode node = AltitudeDGHistoryService.instance.historyNodes.get(0);
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(node.time));
        // Each reading's date is the node's time in day-month-year form, and the second reading
        // carries the fix's latitude.
        assertEquals(today, readings.get(0).date);
        assertEquals(node.altitude, readings.get(0).altitude, 0.01);
        assertEquals(46.5, readings.get(1).lat, 0);

        AltitudeDGHistoryListingDGActivity listing = Robolectric.buildActivity(AltitudeDGHistoryListingDGActivity.class).setup().get();
        // Both readings fall on one day, so the listing shows a single entry, headed with the
        // weekday and month-name form of that day.
        assertEquals(1, listing.displayItems.size());
        assertEquals(new SimpleDateFormat("EEEE - MMMM dd, yyyy", Locale.US).format(new Date(node.time)), listing.displayItems.get(0).date);
    }

    @Test
    public void listShowsEachDayNewestFirstRefreshesOnPullAndOpensTheDay() throws Exception {
        AltitudeDGHistoryListingDGActivity listing = Robolectric.buildActivity(AltitudeDGHistoryListingDGActivity.class).setup().get();
        assertEquals(View.VISIBLE, listing.findViewById(R.id.tvNotFound).getVisibility());

        store(reading("14-03-2024", "08:00:00", 1200), reading("14-03-2024", "09:00:00", 1500.5f), reading("14-03-2024", "10:00:00", 1100),
                reading("15-03-2024", "08:00:00", 300));
        SwipeRefreshLayout swipe = listing.findViewById(R.id.srlHistory);
        // setRefreshing alone does not call the refresh listener. The test therefore reads the
        // layout's private listener field and calls it, as a pull would; the refresh reloads the
        // readings stored just before and turns the spinner off.
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, listing.findViewById(R.id.tvNotFound).getVisibility());

        RecyclerView list = listing.findViewById(R.id.rvHistory);
        // Four readings spread over two days give two rows, with the newest day first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Friday - March 15, 2024", text(list, 0, R.id.tvDateDay));
        assertEquals("Thursday - March 14, 2024", text(list, 1, R.id.tvDateDay));
        // The earlier day's maximum and minimum come from its three readings: 1500.5 and 1100,
        // shown with two decimals and the metre unit.
        assertEquals("Max: 1500.50 m", text(list, 1, R.id.tvMaxAltitude));
        assertEquals("Min: 1100.00 m", text(list, 1, R.id.tvMinAltitude));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(listing).getNextStartedActivity();
        // The clicked row passes its formatted day heading as the selectedMonth extra, and the day
        // screen uses that heading to pick the day's readings.
        assertEquals("Thursday - March 14, 2024", open.getStringExtra("selectedMonth"));
        AltitudeDGHistoryDGActivity day = Robolectric.buildActivity(AltitudeDGHistoryDGActivity.class, open).setup().get();
        idle();
        ListView rows = day.findViewById(R.id.lvReadings);
        assertEquals(3, rows.getAdapter().getCount());
        // Each day row is the reading's time, then three spaces, then its altitude with two
        // decimals; row 1 is the day's second reading.
        assertEquals("09:00:00   1500.50 m", rows.getAdapter().getItem(1));
    }

    @Test
    public void listAndDayShowTheChosenAltitudeUnit() {
        // The altitude unit is read from the main preferences file under the altitude key.
        app.getSharedPreferences("main", 0).edit().putString("altitude", "feet").commit();
        store(reading("14-03-2024", "08:00:00", 1500.5f), reading("14-03-2024", "09:00:00", 1100));
        AltitudeDGHistoryListingDGActivity listing = Robolectric.buildActivity(AltitudeDGHistoryListingDGActivity.class).setup().get();
        idle();
        RecyclerView list = listing.findViewById(R.id.rvHistory);
        // 1500.5 m times 3.28084 gives 4922.90 ft, and 1100 m gives 3608.92 ft.
        assertEquals("Max: 4922.90 ft", text(list, 0, R.id.tvMaxAltitude));
        assertEquals("Min: 3608.92 ft", text(list, 0, R.id.tvMinAltitude));

        // With the paid flag set, the day screen lists its readings at once, without the ad gate
        // that the last test covers.
        AppDGController.isInAppPurchased = true;
        AltitudeDGHistoryDGActivity day = Robolectric.buildActivity(AltitudeDGHistoryDGActivity.class,
                new Intent(app, AltitudeDGHistoryDGActivity.class).putExtra("selectedMonth", "Thursday - March 14, 2024")).setup().get();
        assertEquals("08:00:00   4922.90 ft", ((ListView) day.findViewById(R.id.lvReadings)).getAdapter().getItem(0));
    }

    @Test
    public void dayStaysLockedWhenNoRewardedAdLoadsUntilOneIsWatched() {
        store(reading("14-03-2024", "08:00:00", 1200), reading("15-03-2024", "09:30:00", 300.25f));
        // Ad loads fail, so opening the day shows a toast, closes the waiting dialog and leaves
        // the list without an adapter.
        StandInAds.failLoads = true;
        AltitudeDGHistoryDGActivity day = Robolectric.buildActivity(AltitudeDGHistoryDGActivity.class,
                new Intent(app, AltitudeDGHistoryDGActivity.class).putExtra("selectedMonth", "Friday - March 15, 2024")).setup().get();
        idle();
        assertEquals("Friday - March 15, 2024", ((TextView) day.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("no ads available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView rows = day.findViewById(R.id.lvReadings);
        assertNull(rows.getAdapter());
        View unlock = day.findViewById(R.id.btnUnlock);

        StandInAds.failLoads = false;
        // With loads working again, the unlock button shows the waiting dialog. After the looper
        // drains, the reward hides the button and lists only the chosen day's single reading.
        unlock.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("09:30:00   300.25 m", rows.getAdapter().getItem(0));
    }
}
