/*
 * Backs the trip history screen with one shared Room database, a LiveData of every trip with its
 * detail rows, the newest trip id, single-trip lookup and background write tasks. The constructor
 * creates the database once under a class lock, builds the LiveData from HistoryLoader over both
 * tables, and reads the newest id synchronously. Each task casts the DAO to HistoryDaoImpl and
 * drives its statement adapters inside explicit transactions. The LiveData reruns its loader when
 * either watched table changes. Reads in the constructor and loadTrip run on the calling thread,
 * which allowMainThreadQueries permits.
 */
package trip.history;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Iterator;
import java.util.List;

import room.HistoryDatabase;

public final class HistoryViewModel extends AndroidViewModel {
    /**
     * Every use here casts it to HistoryDaoImpl, so any other TripDao implementation would fail
     * with ClassCastException.
     */
    public final TripDao dao;
    /**
     * Newest id first; recomputed whenever historyTable or historyDetailTable changes.
     */
    public final LiveData<List<TripWithDetails>> allTrips;
    /**
     * Largest id in historyTable when the view model was built, or 0 for an empty table; it is not
     * refreshed afterward.
     */
    public final long latestId;

    /**
     * Deletes one history row on a background thread inside a single transaction.
     */
    public static final class DeleteTripTask extends AsyncTask<TripHistory, Void, Void> {

        public final TripDao dao;

        public DeleteTripTask(TripDao tripDao) {
            this.dao = tripDao;
        }

        @Override
        public final Void doInBackground(TripHistory... trips) {
            // Only the first argument is used; any others are ignored.
            TripHistory tripHistory = trips[0];
            HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
            RoomDatabase roomDatabase = historyDaoImpl.db;
            // Room throws here if a suspending transaction is active, since this one blocks the
            // thread.
            roomDatabase.assertNotSuspendingTransaction();
            roomDatabase.beginTransaction();
            try {
                DeleteHistoryAdapter deleteHistoryAdapter = historyDaoImpl.deleteHistoryAdapter;
                // The compiled statement is reused by the adapter and must be handed back in
                // finally.
                SupportSQLiteStatement statement = deleteHistoryAdapter.acquire();
                try {
                    deleteHistoryAdapter.bind(statement, tripHistory);
                    statement.executeUpdateDelete();
                } finally {
                    deleteHistoryAdapter.release(statement);
                }
                // Without this, endTransaction rolls the delete back.
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
            return null;
        }
    }

    /**
     * Inserts the history row and then its detail rows, in two separate transactions.
     */
    public static final class InsertTripTask extends AsyncTask<TripWithDetails, Void, Void> {

        public final TripDao dao;

        public InsertTripTask(TripDao tripDao) {
            this.dao = tripDao;
        }

        @Override
        public final Void doInBackground(TripWithDetails... trips) {
            HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
            TripHistory tripHistory = trips[0].history;
            RoomDatabase roomDatabase = historyDaoImpl.db;
            roomDatabase.assertNotSuspendingTransaction();
            roomDatabase.beginTransaction();
            long historyId;
            try {
                InsertHistoryAdapter insertHistoryAdapter = historyDaoImpl.insertHistoryAdapter;
                SupportSQLiteStatement statement = insertHistoryAdapter.acquire();
                try {
                    insertHistoryAdapter.bind(statement, tripHistory);
                    // executeInsert returns the new row id, which the detail rows are then given
                    // as their historyId.
                    historyId = statement.executeInsert();
                } finally {
                    insertHistoryAdapter.release(statement);
                }
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
            // Link every detail row to the newly inserted history row.
            Iterator<HistoryNode> it = trips[0].details.iterator();
            while (it.hasNext()) {
                // This changes the caller's HistoryNode objects in place.
                it.next().historyId = historyId;
            }
            // The details go in a second transaction, which starts after the history row has
            // already been committed.
            roomDatabase.assertNotSuspendingTransaction();
            roomDatabase.beginTransaction();
            try {
                InsertDetailAdapter insertDetailAdapter = historyDaoImpl.insertDetailAdapter;
                // One statement is rebound and run for each node, then released once after the
                // loop.
                SupportSQLiteStatement detailStatement = insertDetailAdapter.acquire();
                try {
                    for (HistoryNode node : trips[0].details) {
                        insertDetailAdapter.bind(detailStatement, node);
                        detailStatement.executeInsert();
                    }
                } finally {
                    insertDetailAdapter.release(detailStatement);
                }
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
            return null;
        }
    }

    /**
     * Writes the history row and then each detail row, each group in its own transaction.
     */
    public static final class UpdateTripTask extends AsyncTask<TripWithDetails, Void, Void> {

        public final TripDao dao;

        public UpdateTripTask(TripDao tripDao) {
            this.dao = tripDao;
        }

        @Override
        public final Void doInBackground(TripWithDetails... trips) {
            HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
            TripHistory tripHistory = trips[0].history;
            RoomDatabase roomDatabase = historyDaoImpl.db;
            roomDatabase.assertNotSuspendingTransaction();
            roomDatabase.beginTransaction();
            try {
                UpdateHistoryAdapter updateHistoryAdapter = historyDaoImpl.updateHistoryAdapter;
                SupportSQLiteStatement statement = updateHistoryAdapter.acquire();
                try {
                    updateHistoryAdapter.bind(statement, tripHistory);
                    statement.executeUpdateDelete();
                } finally {
                    updateHistoryAdapter.release(statement);
                }
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
            // Starts only after the history row's transaction has ended.
            roomDatabase.assertNotSuspendingTransaction();
            roomDatabase.beginTransaction();
            try {
                UpdateDetailAdapter updateDetailAdapter = historyDaoImpl.updateDetailAdapter;
                SupportSQLiteStatement detailStatement = updateDetailAdapter.acquire();
                try {
                    for (HistoryNode node : trips[0].details) {
                        updateDetailAdapter.bind(detailStatement, node);
                        detailStatement.executeUpdateDelete();
                    }
                } finally {
                    updateDetailAdapter.release(detailStatement);
                }
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
            return null;
        }
    }

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        Class<HistoryDatabase> databaseClass = HistoryDatabase.class;
        HistoryDatabase database;
        // Locking on the class keeps two view models from building two databases at once;
        // HistoryDatabase.instance holds the single shared one.
        synchronized (databaseClass) {
            if (HistoryDatabase.instance == null) {
                Context applicationContext = application.getApplicationContext();
                RoomDatabase.Builder<HistoryDatabase> builder = Room.databaseBuilder(applicationContext, databaseClass, "dga_history_database");
                // When the schema version changes, Room drops and recreates the tables instead of
                // migrating, so stored trips are lost.
                builder.fallbackToDestructiveMigration();
                builder.addCallback(HistoryDatabase.openCallback);
                // Needed because the constructor and loadTrip query on the calling thread.
                builder.allowMainThreadQueries();
                HistoryDatabase.instance = builder.build();
            }
            database = HistoryDatabase.instance;
        }
        this.dao = database.getHistoryDao();
        HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
        // Handed to HistoryLoader, which reruns it on every reload and releases it itself.
        RoomSQLiteQuery allQuery = RoomSQLiteQuery.acquire("SELECT * FROM historyTable ORDER BY id DESC", 0);
        InvalidationTracker tracker = historyDaoImpl.db.getInvalidationTracker();
        // The LiveData reloads when either table changes, so adding or removing details alone also
        // refreshes the list.
        String[] tables = {"historyDetailTable", "historyTable"};
        HistoryLoader loader = new HistoryLoader(historyDaoImpl, allQuery);
        // Every name must be known to the tracker, or construction throws IllegalArgumentException.
        this.allTrips = tracker.createLiveData(tables, false, loader);
        RoomSQLiteQuery latestQuery = RoomSQLiteQuery.acquire("SELECT id FROM historyTable ORDER BY id DESC LIMIT 1", 0);
        RoomDatabase roomDatabase = historyDaoImpl.db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomDatabase, latestQuery, false);
        long latest;
        try {
            // Read by position because only id is selected; an empty table gives 0.
            latest = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            // Unlike allQuery, this query runs once, so it is released here.
            latestQuery.release();
        }
        this.latestId = latest;
    }

    /**
     * Reads one history row by id on the calling thread, without its detail rows; returns null
     * when no row has that id.
     */
    public final TripHistory loadTrip(long id) {
        HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM historyTable where id=?", 1);
        query.bindLong(1, id);
        RoomDatabase roomDatabase = historyDaoImpl.db;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomDatabase, query, false);
        TripHistory tripHistory;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyTitle");
            int exerciseTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyExerciseType");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userID");
            int mapSnapIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyMapSnapID");
            int mapSnapPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyMapSnapPath");
            int maxAltitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyMaxAltitude");
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historySTimeStamp");
            int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyETimeStamp");
            int totalStepsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyTotalSteps");
            int totalDistanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyTotalDistance");
            int maxSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyMaxSpeed");
            int averageSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyAverageSpeed");
            int totalCaloriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyTotalCalories");
            int startLatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historySLat");
            int startLngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historySLng");
            int endLatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyELat");
            int endLngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "historyELng");
            // Only the first row of the result is read.
            if (cursor.moveToFirst()) {
                tripHistory = new TripHistory();
                tripHistory.id = cursor.getLong(idIndex);
                tripHistory.title = cursor.getString(titleIndex);
                tripHistory.exerciseType = cursor.getString(exerciseTypeIndex);
                tripHistory.userId = cursor.getString(userIdIndex);
                tripHistory.mapSnapId = cursor.getInt(mapSnapIdIndex);
                tripHistory.mapImagePath = cursor.getString(mapSnapPathIndex);
                tripHistory.maxAltitude = cursor.getDouble(maxAltitudeIndex);
                tripHistory.startTime = cursor.getLong(startTimeIndex);
                tripHistory.endTime = cursor.getLong(endTimeIndex);
                tripHistory.totalSteps = cursor.getInt(totalStepsIndex);
                tripHistory.totalDistance = cursor.getDouble(totalDistanceIndex);
                tripHistory.maxSpeed = cursor.getDouble(maxSpeedIndex);
                tripHistory.averageSpeed = cursor.getDouble(averageSpeedIndex);
                tripHistory.totalCalories = cursor.getDouble(totalCaloriesIndex);
                tripHistory.startLat = cursor.getDouble(startLatIndex);
                tripHistory.startLng = cursor.getDouble(startLngIndex);
                tripHistory.endLat = cursor.getDouble(endLatIndex);
                tripHistory.endLng = cursor.getDouble(endLngIndex);
            } else {
                tripHistory = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return tripHistory;
    }

    /**
     * Returns at once; the update runs in the background, and observers see it through allTrips.
     */
    public final void updateTrip(TripWithDetails tripWithDetails) {
        new UpdateTripTask(this.dao).execute(new TripWithDetails[]{tripWithDetails});
    }
}
