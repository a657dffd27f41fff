/*
 * Exercises the trip history screens against a real Room database. Trips are inserted through
 * HistoryViewModel.InsertTripTask, then the history tab, the trips list and the detail, photo,
 * chart and path screens are opened and checked for texts, chart points, map shapes, deletions,
 * exports and the premium lock. Room's disk work runs inline (openStore), but AsyncTask writes and
 * list diffing still happen on other threads, so settle() and waitFor() pace each step by idling
 * the main looper and draining the AsyncTask serial executor. closeStore closes and clears the
 * database singleton and the purchase flag, so every test starts from an empty store.
 */
package room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.ChartsActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.PathOnMapActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import trip.history.HistoryNode;
import trip.history.HistoryViewModel;
import trip.history.TripHistory;
import trip.history.TripWithDetails;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    /**
     * Fixed start time in milliseconds; node and trip times are offsets from it, so chart x values
     * and durations come out as whole seconds.
     */
    private static final long START = 1_700_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened fresh for each test; its dao is used for inserts, and loadTrip reads trips back.
     */
    private HistoryViewModel store;
    /**
     * Kept so tests can pause, resume and read the started intents of the main activity after
     * historyTab().
     */
    private ActivityController<MainDGDGActivity> mainController;

    @Before
    public void openStore() {
        // Room's background work runs on the calling thread, so the main looper alone paces the lists.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }
        });
        // Created after the delegate is set, so its Room work already runs inline.
        store = new HistoryViewModel(app);
    }

    @After
    public void closeStore() {
        // The database is a static singleton; closing and clearing it makes the next test open a
        // new, empty one.
        HistoryDatabase.instance.close();
        HistoryDatabase.instance = null;
        // null puts back the default task executor for the next test.
        ArchTaskExecutor.getInstance().setDelegate(null);
        AppDGController.isInAppPurchased = false;
    }

    // A hike of three nodes 15 s apart, as the recording service writes them; the middle one has photos.
    private void save(String title, String photos) throws Exception {
        ArrayList<HistoryNode> nodes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Node i is at START + 15 s · i with latitude 47.1 + 0.01 · i and altitude 400 + i;
            // the third argument grows by 1250 per node to the 2500 m that the distance chart ends
            // on.
            nodes.add(new HistoryNode(START + i * 15000, 10 * i, 1250 * i, 1.25, "Hiking", 47.1 + 0.01 * i, 8.2, 400 + i));
        }
        nodes.get(1).photos = photos;
        // get() blocks until the insert task has run, so the trip is stored before any screen
        // loads; the trip spans 30 s and carries the 402 m maximum the screens show.
        new HistoryViewModel.InsertTripTask(store.dao).execute(new TripWithDetails(new TripHistory(title, "Hiking",
                START, START + 30000, 20, 2500, 2.5, 1.25, 47.1, 8.2, 47.12, 8.2, 402), nodes)).get();
    }

    // Runs what the screens posted, waits for the AsyncTask writes they queued, then for the lists.
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // An empty task queued behind everything else on the serial executor; that executor runs
        // tasks one at a time in order, so get() returns only after every earlier AsyncTask write
        // has finished.
        FutureTask<Void> queuedAfter = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queuedAfter);
        queuedAfter.get();
        // A further second of looper time lets the database changes reach the observed lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // List differences are worked out on a background thread before they reach the main looper.
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Gives up after 10 s of wall time, sleeping briefly between rounds so the background
        // diffing thread can finish.
        long end = System.currentTimeMillis() + 10000;
        for (settle(); !done.getAsBoolean(); settle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private HistoryFragment historyTab() throws Exception {
        mainController = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        // Selecting History in the bottom navigation then puts the history fragment into
        // flContainer.
        MainDGDGActivity main = mainController.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.actionHistory);
        settle();
        return (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of that type, or null if the tree has
        // none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pick(int itemId) {
        // Calls the latest popup's item listener directly with the chosen menu item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    private static List<Entry> values(ChartsActivity charts, int id) {
        // First data set of a chart on the charts screen.
        return ((LineChart) charts.findViewById(id)).getData().getDataSets().get(0).getValues();
    }

    private Intent detailOfSaved(String photos) throws Exception {
        save("Ridge", photos);
        HistoryFragment fragment = historyTab();
        // Rows are newest first, so with one saved trip row 0 is that trip; its click starts the
        // detail screen, whose intent is returned for the caller to build.
        fragment.historyList.getChildAt(0).performClick();
        return shadowOf(mainController.get()).getNextStartedActivity();
    }

    @Test
    public void historyTabListsTripsNewestFirstInTheChosenUnits() throws Exception {
        // Feet for altitude and unit 1 for distance and speed: 402 m shows as 1318.90 ft, 2500 m
        // as 2.50 km, and the trip's 2.5 m/s as 2.5 × 3.6 = 9.00 km/h.
        app.getSharedPreferences("main", 0).edit().putString("altitude", "feet").commit();
        AppDGController.prefs.setInt(app, 1, "distanceUnit");
        AppDGController.prefs.setInt(app, 1, "speedUnit");
        save("Morning", "");
        save("Evening", "");
        RecyclerView list = historyTab().historyList;
        // Evening was saved last, so it heads the list.
        assertEquals(2, list.getChildCount());
        assertEquals("Evening", text(list.getChildAt(0), R.id.tvTitle));
        View morning = list.getChildAt(1);
        assertEquals("Morning", text(morning, R.id.tvTitle));
        assertEquals("1318.90 ft", text(morning, R.id.tvMaxAltitude));
        assertEquals("2.50 km", text(morning, R.id.tvDistance));
        assertEquals("9.00 km/h", text(morning, R.id.tvMaxSpeed));
    }

    @Test
    public void detailShowsTheOpenedTripWithItsChartAndPhotos() throws Exception {
        // Seven comma-separated photo paths on the middle node.
        Intent opened = detailOfSaved("/p/1.jpg,/p/2.jpg,/p/3.jpg,/p/4.jpg,/p/5.jpg,/p/6.jpg,/p/7.jpg");
        assertEquals(HistoryDetailActivity.class.getName(), opened.getComponent().getClassName());
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, opened).setup().get();
        assertEquals("Ridge", detail.titleText.getText().toString());
        // No unit preferences are stored here, so the values stay in metres.
        assertEquals("402.00 m", detail.maxAltitudeText.getText().toString());
        assertEquals("2500.00 m", detail.distanceText.getText().toString());
        // 30 s between start and end gives 00:00:30 before the line break.
        assertTrue(detail.durationText.getText().toString().startsWith("00:00:30\n"));
        assertEquals("466.03", detail.caloriesText.getText().toString());
        assertEquals("20", detail.stepsText.getText().toString());
        List<Entry> elevation = detail.chart.getData().getDataSets().get(0).getValues();
        assertEquals(3, elevation.size());
        // Elevation x is time since the start, 30000 ms for the third node.
        assertEquals(30000, elevation.get(2).getX(), 0);
        assertEquals(402, elevation.get(2).getY(), 0);
        assertEquals(View.VISIBLE, detail.mapImage.getVisibility());
        assertEquals(View.VISIBLE, detail.photosRecycler.getVisibility());
        assertEquals(View.GONE, detail.noPhotosText.getVisibility());
        assertEquals(7, detail.photosRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.morePhotosText.getVisibility());

        // The more-photos link opens the grid with all seven, and tapping the second cell opens
        // the pager on page 1.
        detail.morePhotosText.performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(HistoryPhotosActivity.class.getName(), photos.getComponent().getClassName());
        HistoryPhotosActivity grid = Robolectric.buildActivity(HistoryPhotosActivity.class, photos).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, grid.photosRecycler.getAdapter().getItemCount());
        grid.photosRecycler.getChildAt(1).performClick();
        GalleryViewDGPagerActivity pager = Robolectric.buildActivity(GalleryViewDGPagerActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        ViewPager pages = pager.findViewById(R.id.vpGallery);
        assertEquals(7, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void newTripDrawsItsPathOnTheLiveMap() throws Exception {
        Intent opened = detailOfSaved("");
        // isNewTrip added to the same detail intent switches the screen to a live map: the static
        // image is hidden, and the map gets two markers and a three-point path, one point per
        // node.
        opened.putExtra("isNewTrip", true);
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, detail.mapImage.getVisibility());
        assertEquals(2, detail.googleMap.getMarkers().size());
        assertEquals(3, detail.googleMap.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void tripMenuDeletesOneTripAndTheEmptyListSaysSo() throws Exception {
        save("Kept", "");
        save("Gone", "");
        HistoryFragment fragment = historyTab();
        // Row 0 is the newer trip, Gone; its dots menu leads to delete, confirmed with the
        // dialog's positive button.
        fragment.historyList.getChildAt(0).findViewById(R.id.ivDots).performClick();
        pick(R.id.actionDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion reaches the list only after the background write and diff, hence waitFor.
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        assertEquals("Kept", fragment.adapter.getCurrentList().get(0).history.title);
        assertEquals(View.GONE, fragment.emptyText.getVisibility());

        fragment.historyList.getChildAt(0).findViewById(R.id.ivDots).performClick();
        pick(R.id.actionDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.adapter.getItemCount() == 0);
        // Deleting the last trip brings up the empty text.
        assertEquals(View.VISIBLE, fragment.emptyText.getVisibility());
    }

    @Test
    public void exportWritesTheTripAsCsvAndTheSnackbarOpensIt() throws Exception {
        save("Ridge", "");
        HistoryFragment fragment = historyTab();
        // Robolectric's media store makes the download; the test takes what is written to it.
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        // The stream is bound to id 1, the id the export's download entry is expected to receive,
        // so whatever the export writes lands in csv.
        shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), csv);

        fragment.historyList.getChildAt(0).findViewById(R.id.ivDots).performClick();
        pick(R.id.actionExport);
        // Row 0 carries the title and row 11 the node header; the three nodes follow in rows 12 to
        // 14, making 15 rows.
        String[] rows = csv.toString().split("\n");
        assertEquals("Trip Title,\"Ridge\",", rows[0]);
        assertEquals("Date Time,Latitude,Longitude,Altitude (meter),Steps,Calories,Speed (m/s),Distance (m),", rows[11]);
        // Coordinates are written with seven decimals, and the first node's distance is 0.0.
        assertTrue(rows[12].endsWith(",47.1000000,8.2000000,400.0,0,0.0,1.25,0.0,"));
        assertEquals(15, rows.length);

        // The snackbar appears through posted work, so the looper runs before the decor view is
        // searched for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SnackbarContentLayout snackbar = find(mainController.get().getWindow().getDecorView(), SnackbarContentLayout.class);
        assertEquals("CSV exported!", snackbar.getMessageView().getText().toString());
        snackbar.getActionView().performClick();
        // The started intent wraps the view intent in EXTRA_INTENT, so it is unwrapped before its
        // action, type and file URI are checked.
        Intent view = shadowOf(mainController.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/csv", view.getType());
        // Robolectric's media store adds a random tail to the file name.
        assertTrue(view.getData().toString().startsWith("content://com.alrorio.smart.gps.altimeter.altitude.app.provider/external/Download/GPS%20Altimeter/CSV/History_"));
    }

    @Test
    public void premiumPanelLocksTheListUntilAnAdUnlocksItForADay() throws Exception {
        HistoryFragment fragment = historyTab();
        // With no trips the premium panel stays hidden.
        assertEquals(View.GONE, fragment.premiumLayout.getVisibility());
        save("One", "");
        settle();
        // Only after a pause and resume does the saved trip bring up the panel.
        mainController.pause().resume();
        assertEquals(View.VISIBLE, fragment.premiumLayout.getVisibility());

        // Watching the ad stores its time under timeOfVideoViewedToUnlockHistory, which unlocks
        // the list.
        fragment.watchAdButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long unlocked = AppDGController.prefs.getLong(app, "timeOfVideoViewedToUnlockHistory");
        assertTrue(unlocked > 0);
        mainController.pause().resume();
        assertEquals(View.GONE, fragment.premiumLayout.getVisibility());

        // Moving that time back 25 h, 90,000,000 ms, puts it past the one-day unlock, so the panel
        // returns; a purchase then hides it regardless.
        AppDGController.prefs.setLong(app, "timeOfVideoViewedToUnlockHistory", unlocked - 25 * 3600 * 1000L);
        mainController.pause().resume();
        assertEquals(View.VISIBLE, fragment.premiumLayout.getVisibility());
        AppDGController.isInAppPurchased = true;
        mainController.pause().resume();
        assertEquals(View.GONE, fragment.premiumLayout.getVisibility());
    }

    @Test
    public void swipingATripAwayInTheTripsScreenDeletesIt() throws Exception {
        save("Kept", "");
        save("Swiped", "");
        // The separate trips screen lists the same store.
        RoomHistoryActivity trips = Robolectric.buildActivity(RoomHistoryActivity.class).setup().get();
        settle();
        RecyclerView list = trips.recyclerView;
        assertEquals(2, list.getChildCount());
        // Row 0 is Swiped, the newer trip; its id is kept to show the trip is gone from the
        // database too.
        long swipedId = ((HistoryAdapter) list.getAdapter()).getCurrentList().get(0).history.id;
        swipeFirstRow(list);
        assertEquals("Kept", ((HistoryAdapter) list.getAdapter()).getCurrentList().get(0).history.title);
        // loadTrip is expected to return null once the trip is deleted.
        assertNull(store.loadTrip(swipedId));
    }

    private static void swipeFirstRow(RecyclerView list) throws Exception {
        // Touches the vertical middle of the first row.
        float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A drag from x = 10 to the list's full width in 20 px steps, with event times rising by
        // the same amount in ms, is the swipe the list is expected to treat as a delete.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 10; x < list.getWidth(); x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // The count is read after the gesture; waitFor then expects one item fewer.
        int before = list.getAdapter().getItemCount();
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
    }

    @Test
    public void tripsMenuOpensTheListOnlyWhenTheHistoryTabShowsIt() throws Exception {
        save("One", "");
        mainController = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        MainDGDGActivity main = mainController.get();
        // With one trip and no unlock, the menu item starts no activity and shows the History tab
        // with its offer instead.
        shadowOf(main).clickMenuItem(R.id.actionTrips);
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Locked: the History tab comes up with its unlock offer.
        HistoryFragment tab = (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertEquals(View.VISIBLE, tab.premiumLayout.getVisibility());
        // A view time of now unlocks the list, so the next click starts RoomHistoryActivity.
        AppDGController.prefs.setLong(app, "timeOfVideoViewedToUnlockHistory", System.currentTimeMillis());
        shadowOf(main).clickMenuItem(R.id.actionTrips);
        assertEquals(RoomHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTripSwipedAwayOnTheTripsScreenIsNotReloadedWhenTheTabComesBack() throws Exception {
        // Paid, so the list is unlocked and no premium panel covers it.
        AppDGController.isInAppPurchased = true;
        save("Kept", "");
        save("Swiped", "");
        HistoryFragment fragment = historyTab();
        // Opening the dots menu of row 1, Kept, leaves it as the adapter's selectedPosition.
        fragment.historyList.getChildAt(1).findViewById(R.id.ivDots).performClick();
        assertEquals(1, fragment.adapter.selectedPosition);
        // The main screen stays paused while the trips screen deletes Swiped; waitFor shows the
        // tab's list drops to one item even so.
        mainController.pause();
        shadowOf(mainController.get()).clickMenuItem(R.id.actionTrips);
        RoomHistoryActivity trips = Robolectric.buildActivity(RoomHistoryActivity.class, shadowOf(mainController.get()).getNextStartedActivity()).setup().get();
        settle();
        swipeFirstRow(trips.recyclerView);
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        // On resume the tab must not load the swiped trip again.
        mainController.resume();
        assertEquals("Kept", fragment.adapter.getCurrentList().get(0).history.title);
    }

    @Test
    public void chartsOfTheOpenedTripPlotAgainstElapsedTimeInTheChosenUnits() throws Exception {
        // Feet, and unit 2 for speed and distance, which the headers show as miles per hour and
        // miles.
        app.getSharedPreferences("main", 0).edit().putString("altitude", "feet").commit();
        AppDGController.prefs.setInt(app, 2, "speedUnit");
        AppDGController.prefs.setInt(app, 2, "distanceUnit");
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, detailOfSaved("")).setup().get();
        // moveToChartActivity starts the charts screen for this stored trip, with isCurrentHistory
        // false.
        detail.moveToChartActivity(null);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertFalse(opened.getBooleanExtra("isCurrentHistory", true));
        ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class, opened).setup().get();

        List<Entry> altitude = values(charts, R.id.lcAltitude);
        assertEquals(3, altitude.size());
        assertEquals(30000, altitude.get(2).getX(), 0);
        // 402 m / 0.3048 = 1318.898 ft at x = 30000 ms; the distance chart's last point is 2500 m
        // / 1609.344 ≈ 1.5534 mi, and its x axis ends at the trip's 30000 ms.
        assertEquals(1318.898, altitude.get(2).getY(), 0.001);
        assertEquals(2, values(charts, R.id.lcSpeed).get(1).getY(), 0);
        assertEquals(1.5534, values(charts, R.id.lcDistance).get(2).getY(), 0.0001);
        assertEquals(30000, ((LineChart) charts.findViewById(R.id.lcDistance)).getXAxis().getAxisMaximum(), 0);
        assertEquals("Altitude (feet)", text(charts.getWindow().getDecorView(), R.id.tvAltitudeUnitHeader));
        assertEquals("Speed (Mile per hour)", text(charts.getWindow().getDecorView(), R.id.tvSpeedUnitHeader));
        assertEquals("Distance (Mile)", text(charts.getWindow().getDecorView(), R.id.tvDistanceUnitHeader));
    }

    @Test
    public void pathOnTheMapIsDrawnAndItsCaptureBecomesTheTripsMapImage() throws Exception {
        save("Ridge", "");
        HistoryFragment history = historyTab();
        // The row's map icon starts the path screen for that trip.
        history.historyList.getChildAt(0).findViewById(R.id.ivMap).performClick();
        PathOnMapActivity path = Robolectric.buildActivity(PathOnMapActivity.class,
                shadowOf(mainController.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GoogleMap map = path.googleMap;
        assertEquals("Start", map.getMarkers().get(0).getTitle());
        // The start marker must sit exactly at 47.1, while the end marker is compared with 47.12
        // under a small tolerance.
        assertEquals(47.1, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(47.12, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        // The satellite menu item switches the map type.
        shadowOf(path).clickMenuItem(R.id.satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // Capturing writes an image file and stores its path in the trip's mapImagePath; settle
        // waits for that update.
        shadowOf(path).clickMenuItem(R.id.actionCaptureMap);
        settle();
        String first = store.loadTrip(path.pathInfo.id).mapImagePath;
        assertTrue(new File(first).isFile());
        // A new capture replaces the old picture.
        shadowOf(path).clickMenuItem(R.id.actionCaptureMap);
        settle();
        String second = store.loadTrip(path.pathInfo.id).mapImagePath;
        assertFalse(new File(first).exists());
        assertTrue(new File(second).isFile());

        // Back on the list, the row shows the new picture.
        mainController.pause().resume();
        // After a pause and resume, the tab's list holds the updated path.
        assertEquals(second, history.adapter.getCurrentList().get(0).history.mapImagePath);
    }
}
