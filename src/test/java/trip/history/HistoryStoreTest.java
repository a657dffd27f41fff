/*
 * Exercises the trip history store on Robolectric through HistoryViewModel. Trips go in through
 * InsertTripTask and are removed with DeleteTripTask or clearAllTables. They change through
 * updateTrip and are read back through the observed allTrips list, loadTrip, raw SQL counts and
 * the DAO's loadDetails. Each test gets a new view model in open(), while HistoryDatabase.instance
 * is a static field that close() closes and clears after every test. Writes are awaited with get()
 * on their tasks, and list reads always go through trips(), which first drains the main looper so
 * the list reflects those writes.
 */
package trip.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import room.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
    private HistoryViewModel viewModel;
    private final Observer<List<TripWithDetails>> observer = trips -> { };

    @Before
    public void open() {
        // Room's background work runs on the calling thread, so the main looper alone paces the list.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                // Main-thread posts wait on the main looper instead of running at once, so list
                // updates are delivered only when trips() idles that looper.
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                // Robolectric runs the test on the main looper's thread, so the observeForever and
                // removeObserver calls made by the test count as main-thread calls.
                return Looper.myLooper() == Looper.getMainLooper();
            }
        });
        viewModel = new HistoryViewModel(RuntimeEnvironment.getApplication());
        // The empty observer only keeps allTrips active for the whole test, so its value is
        // refreshed after each write; close() removes it before the database is closed.
        viewModel.allTrips.observeForever(observer);
    }

    @After
    public void close() {
        // Detaching before the close below means the list stops observing the database before the
        // database goes away.
        viewModel.allTrips.removeObserver(observer);
        HistoryDatabase.instance.close();
        // Clearing the static field after closing keeps the next test from reaching this closed
        // database through it.
        HistoryDatabase.instance = null;
        // A null delegate puts ArchTaskExecutor back on its default executors, so other tests
        // don't inherit the inline disk executor set in open().
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    // A trip as the main screen builds it from the service's nodes.
    private static TripWithDetails trip(String title, int nodeCount) {
        ArrayList<HistoryNode> nodes = new ArrayList<>();
        for (int i = 0; i < nodeCount; i++) {
            // Node i gets time 1000 + 15000·i, latitude 47.1 + i and altitude 400 + i; for i = 1
            // that is 16000, 48.1 and 401, the values the first test reads back.
            nodes.add(new HistoryNode(1000L + i * 15000, 10 * i, 0.5 * i, 1.25, "Hiking", 47.1 + i, 8.2, 400 + i));
        }
        // The header is the same for every nodeCount except the title, so tests tell trips apart
        // by title and id, never by their times.
        return new TripWithDetails(new TripHistory(title, "Hiking", 1000, 31000, 20, 1.5, 2.5, 1.25,
                47.1, 8.2, 48.1, 8.2, 402), nodes);
    }

    private long insert(TripWithDetails trip) throws Exception {
        // get() blocks until the task's background work has returned, so the rows exist before the
        // caller goes on.
        new HistoryViewModel.InsertTripTask(viewModel.dao).execute(trip).get();
        // The id is taken from the first node, so this relies on the insert writing the new trip's
        // id onto the node objects it was given, and every trip inserted this way needs at least
        // one node.
        return trip.details.get(0).historyId;
    }

    // The list that the history screen observes, once the main looper has caught up.
    private List<TripWithDetails> trips() {
        // Idling runs the main-thread posts queued through the executor delegate, so getValue()
        // returns the list as of the last write rather than an older one.
        shadowOf(Looper.getMainLooper()).idle();
        return viewModel.allTrips.getValue();
    }

    private long detailRows(long historyId) {
        // Counting rows with SQL bypasses the DAO, so leftover nodes show even once their trip row
        // is gone; COUNT(*) always yields one row, 0 when nothing matches, so moveToFirst() always
        // has a row to land on.
        try (Cursor c = HistoryDatabase.instance.query("SELECT COUNT(*) FROM historyDetailTable WHERE historyID = ?",
                new Object[]{historyId})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void insertedTripIsListedNewestFirstWithItsNodes() throws Exception {
        TripWithDetails first = trip("Morning", 2);
        // Only the second node carries photos, which checks that the comma-joined string comes
        // back unchanged and on the right node.
        first.details.get(1).photos = "/a.jpg,/b.jpg";
        long firstId = insert(first);
        long secondId = insert(trip("Evening", 3));

        List<TripWithDetails> trips = trips();
        assertEquals(2, trips.size());
        // Both headers have the same start and end times, so here only the later insert can put
        // the Evening trip ahead.
        assertEquals(secondId, trips.get(0).history.id);
        assertEquals(3, trips.get(0).details.size());
        TripWithDetails read = trips.get(1);
        assertEquals("Morning", read.history.title);
        assertEquals(1000, read.history.startTime);
        assertEquals(31000, read.history.endTime);
        assertEquals(20, read.history.totalSteps);
        assertEquals(1.5, read.history.totalDistance, 0);
        assertEquals(2, read.details.size());
        HistoryNode node = read.details.get(1);
        assertEquals(firstId, node.historyId);
        // Node index 1 was built with time 1000 + 15000 = 16000.
        assertEquals(16000, node.time);
        // 47.1 + 1 is computed in double arithmetic, so it is compared within 1e-9 rather than
        // exactly against the literal 48.1.
        assertEquals(48.1, node.latitude, 1e-9);
        assertEquals(8.2, node.longitude, 0);
        assertEquals(401, node.altitude, 0);
        assertEquals(1.25, node.speed, 0);
        assertEquals("/a.jpg,/b.jpg", node.photos);
    }

    @Test
    public void deletingATripDropsItsNodesAndKeepsTheOthers() throws Exception {
        long keptId = insert(trip("Kept", 1));
        long goneId = insert(trip("Gone", 2));
        assertEquals(2, trips().size());

        // loadTrip gives the stored header for an id, and null once the trip is deleted, as
        // checked below; that header is what the delete task is given.
        new HistoryViewModel.DeleteTripTask(viewModel.dao).execute(viewModel.loadTrip(goneId)).get();

        List<TripWithDetails> left = trips();
        assertEquals(1, left.size());
        assertEquals(keptId, left.get(0).history.id);
        assertNull(viewModel.loadTrip(goneId));
        // The deleted trip's node rows are gone too, while the kept trip's single node survives.
        assertEquals(0, detailRows(goneId));
        assertEquals(1, detailRows(keptId));
    }

    @Test
    public void clearingTheStoreEmptiesBothTables() throws Exception {
        long id = insert(trip("One", 2));
        assertEquals(1, trips().size());

        // The checks below confirm that both the trip list and the raw node count are empty
        // afterwards.
        HistoryDatabase.instance.clearAllTables();

        assertTrue(trips().isEmpty());
        assertNull(viewModel.loadTrip(id));
        assertEquals(0, detailRows(id));
    }

    @Test
    public void updatedMapSnapshotPathIsReloaded() throws Exception {
        long id = insert(trip("Map", 1));
        // The list entry is changed in place, so the change reaches the store only through
        // updateTrip.
        TripWithDetails stored = trips().get(0);
        stored.history.mapImagePath = "/snap.png";
        stored.details.get(0).photos = "/c.jpg";

        viewModel.updateTrip(stored);
        // AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in submission order. Once this
        // empty task has run, any update that updateTrip queued there has finished; get() blocks
        // until then.
        FutureTask<Void> queuedAfter = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queuedAfter);
        queuedAfter.get();

        assertEquals("/snap.png", viewModel.loadTrip(id).mapImagePath);
        // Node photos are reread through a new HistoryLoader over a raw query instead of the
        // observed list, so the value comes from the database and not from the objects changed
        // above.
        List<TripWithDetails> reread = new HistoryLoader((HistoryDaoImpl) viewModel.dao,
                RoomSQLiteQuery.acquire("SELECT * FROM historyTable", 0)).call();
        assertEquals("/c.jpg", reread.get(0).details.get(0).photos);
    }

    @Test
    public void detailsOfMoreThan999TripsAreLoadedInBatches() throws Exception {
        long firstId = insert(trip("A", 2));
        long secondId = insert(trip("B", 3));
        // 999 keys up to the first trip fill one batch; the second trip's key is left for the next.
        LongSparseArray<ArrayList<HistoryNode>> byTrip = new LongSparseArray<>();
        // LongSparseArray keeps its keys sorted, so the lowest 999 keys form the first batch. With
        // ids 1 and 2 the keys run from -997 to 2, 1000 in all. A gap between the ids only adds
        // keys, hence the check is > 999, and keys with no trip just keep their empty lists.
        for (long key = firstId - 998; key <= secondId; key++) {
            byTrip.put(key, new ArrayList<>());
        }
        assertTrue(byTrip.size() > 999);

        ((HistoryDaoImpl) viewModel.dao).loadDetails(byTrip);

        // Both lists being filled means loadDetails queried the second batch as well as the first.
        assertEquals(2, byTrip.get(firstId).size());
        assertEquals(3, byTrip.get(secondId).size());
    }
}
