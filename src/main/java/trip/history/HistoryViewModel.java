package trip.history;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import b2.e_2;
import room.HistoryDatabase;
import w1.g_2;
import w1.h_2;
import w1.i_2;
import w1.k_2;
import w1.l_2;
import y1.b_2;
import y1.c_2;

/**
 * Exposes the trip list, the id of the newest trip at construction time, and background write
 * tasks.
 */
public final class HistoryViewModel extends AndroidViewModel {
    public final TripDao dao;
    public final l_2 history;
    /**
     * 0 when the table was empty. It is set once in the constructor and never refreshed.
     */
    public final long latestId;

    /**
     * Only the first argument is deleted. Any further ones are ignored.
     */
    public static final class DeleteTripTask extends AsyncTask<TripHistory, Void, Void> {

        public final TripDao dao;

        public DeleteTripTask(TripDao tripDao) {
            this.dao = tripDao;
        }

        @Override
        public final Void doInBackground(TripHistory... tripHistoryArr) {
            TripHistory tripHistory = tripHistoryArr[0];
            HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
            i_2 roomDatabase = historyDaoImpl.db;
            roomDatabase.b();
            roomDatabase.c();
            try {
                DeleteHistoryAdapter deleteHistoryAdapter = historyDaoImpl.deleteHistoryAdapter;
                e_2 statement = deleteHistoryAdapter.a();
                try {
                    deleteHistoryAdapter.d(statement, tripHistory);
                    statement.l();
                } finally {
                    deleteHistoryAdapter.c(statement);
                }
                roomDatabase.i();
            } finally {
                roomDatabase.f();
            }
            return null;
        }
    }

    /**
     * Only the first argument is written: first its history row, then its details.
     */
    public static final class InsertTripTask extends AsyncTask<TripWithDetails, Void, Void> {

        public final TripDao dao;

        public InsertTripTask(TripDao tripDao) {
            this.dao = tripDao;
        }

        @Override
        public final Void doInBackground(TripWithDetails... tripWithDetailsArr) {
            HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
            TripHistory tripHistory = tripWithDetailsArr[0].history;
            i_2 roomDatabase = historyDaoImpl.db;
            roomDatabase.b();
            roomDatabase.c();
            long executeInsert;
            try {
                InsertHistoryAdapter insertHistoryAdapter = historyDaoImpl.insertHistoryAdapter;
                e_2 statement = insertHistoryAdapter.a();
                try {
                    insertHistoryAdapter.d(statement, tripHistory);
                    // This id is written into every detail below, so the details must be inserted
                    // after the history row.
                    executeInsert = statement.b.executeInsert();
                } finally {
                    insertHistoryAdapter.c(statement);
                }
                roomDatabase.i();
            } finally {
                roomDatabase.f();
            }
            // Link every detail row to the newly inserted history row.
            Iterator<HistoryNode> it = tripWithDetailsArr[0].details.iterator();
            while (it.hasNext()) {
                // Mutates the caller's HistoryNode objects.
                it.next().historyId = executeInsert;
            }
            i_2 roomDatabase2 = historyDaoImpl.db;
            roomDatabase2.b();
            roomDatabase2.c();
            try {
                InsertDetailAdapter insertDetailAdapter = historyDaoImpl.insertDetailAdapter;
                e_2 statement2 = insertDetailAdapter.a();
                try {
                    // One statement is reused for every detail row.
                    for (HistoryNode node : tripWithDetailsArr[0].details) {
                        insertDetailAdapter.d(statement2, node);
                        statement2.b.executeInsert();
                    }
                } finally {
                    insertDetailAdapter.c(statement2);
                }
                roomDatabase2.i();
            } finally {
                roomDatabase2.f();
            }
            return null;
        }
    }

    /**
     * Only the first argument is written: first its history row, then each of its details.
     */
    public static final class UpdateTripTask extends AsyncTask<TripWithDetails, Void, Void> {

        public final TripDao dao;

        public UpdateTripTask(TripDao tripDao) {
            this.dao = tripDao;
        }

        @Override
        public final Void doInBackground(TripWithDetails... tripWithDetailsArr) {
            HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
            TripHistory tripHistory = tripWithDetailsArr[0].history;
            i_2 roomDatabase = historyDaoImpl.db;
            roomDatabase.b();
            roomDatabase.c();
            try {
                UpdateHistoryAdapter updateHistoryAdapter = historyDaoImpl.updateHistoryAdapter;
                e_2 statement = updateHistoryAdapter.a();
                try {
                    updateHistoryAdapter.d(statement, tripHistory);
                    statement.l();
                } finally {
                    updateHistoryAdapter.c(statement);
                }
                roomDatabase.i();
            } finally {
                roomDatabase.f();
            }
            i_2 roomDatabase2 = historyDaoImpl.db;
            roomDatabase2.b();
            roomDatabase2.c();
            try {
                UpdateDetailAdapter updateDetailAdapter = historyDaoImpl.updateDetailAdapter;
                e_2 statement2 = updateDetailAdapter.a();
                try {
                    for (HistoryNode node : tripWithDetailsArr[0].details) {
                        updateDetailAdapter.d(statement2, node);
                        statement2.l();
                    }
                } finally {
                    updateDetailAdapter.c(statement2);
                }
                roomDatabase2.i();
            } finally {
                roomDatabase2.f();
            }
            return null;
        }
    }

    /**
     * Opens the shared database the first time it is needed. Later view models reuse the same
     * static instance.
     */
    public HistoryViewModel(@NonNull Application application) {
        super(application);
        Class databaseClass = HistoryDatabase.class;
        HistoryDatabase database;
        // Locking on the class means two view models created at once still open only one database.
        synchronized (databaseClass) {
            if (HistoryDatabase.instance == null) {
                // Uses the application context, so the static instance does not hold on to an
                // activity.
                Context applicationContext = application.getApplicationContext();
                i_2.a_2 builder = new i_2.a_2<>(applicationContext, databaseClass, "dga_history_database");
                builder.i = false;
                builder.j = true;
                i_2.b_2 callback = HistoryDatabase.callback;
                if (builder.d == null) {
                    builder.d = new ArrayList<>();
                }
                builder.d.add(callback);
                builder.h = true;
                HistoryDatabase.instance = (HistoryDatabase) builder.b();
            }
            database = HistoryDatabase.instance;
        }
        this.dao = database.getHistoryDao();
        HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
        k_2 allQuery = k_2.b(0, "SELECT * FROM historyTable ORDER BY id DESC");
        h_2 tracker = historyDaoImpl.db.e;
        // Both tables are listed because the loader reads both.
        String[] tables = {"historyDetailTable", "historyTable"};
        HistoryLoader loader = new HistoryLoader(historyDaoImpl, allQuery);
        String[] resolvedTables = tracker.d(tables);
        // Every resolved name must be known to the tracker, compared in lower case, or
        // construction throws IllegalArgumentException. Locale.US keeps lowercasing independent of
        // the device locale, for example Turkish dotless i.
        for (String table : resolvedTables) {
            if (!tracker.a.containsKey(table.toLowerCase(Locale.US))) {
                throw new IllegalArgumentException("There is no table with name ".concat(table));
            }
        }
        g_2 container = tracker.i;
        this.history = new l_2<>((i_2) container.b, container, loader, resolvedTables);
        // The newest id is read synchronously on the constructing thread.
        k_2 latestQuery = k_2.b(0, "SELECT id FROM historyTable ORDER BY id DESC LIMIT 1");
        i_2 roomDatabase = historyDaoImpl.db;
        roomDatabase.b();
        Cursor cursor = c_2.b(roomDatabase, latestQuery, false);
        long latest;
        try {
            // Falls back to 0 when historyTable has no rows.
            latest = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            // The query is used only once, so it is released right away.
            latestQuery.release();
        }
        this.latestId = latest;
    }

    /**
     * Returns the trip with the given id, or null if there is none. Its details are not loaded. It
     * runs synchronously on the caller's thread.
     */
    public final TripHistory loadTrip(long j) {
        HistoryDaoImpl historyDaoImpl = (HistoryDaoImpl) this.dao;
        k_2 query = k_2.b(1, "SELECT * FROM historyTable where id=?");
        query.h(1, j);
        i_2 roomDatabase = historyDaoImpl.db;
        roomDatabase.b();
        Cursor cursor = c_2.b(roomDatabase, query, false);
        TripHistory tripHistory;
        try {
            int idIndex = b_2.b(cursor, "id");
            int titleIndex = b_2.b(cursor, "historyTitle");
            int exerciseTypeIndex = b_2.b(cursor, "historyExerciseType");
            int userIdIndex = b_2.b(cursor, "userID");
            int mapSnapIdIndex = b_2.b(cursor, "historyMapSnapID");
            int mapSnapPathIndex = b_2.b(cursor, "historyMapSnapPath");
            int maxAltitudeIndex = b_2.b(cursor, "historyMaxAltitude");
            int startTimeIndex = b_2.b(cursor, "historySTimeStamp");
            int endTimeIndex = b_2.b(cursor, "historyETimeStamp");
            int totalStepsIndex = b_2.b(cursor, "historyTotalSteps");
            int totalDistanceIndex = b_2.b(cursor, "historyTotalDistance");
            int maxSpeedIndex = b_2.b(cursor, "historyMaxSpeed");
            int averageSpeedIndex = b_2.b(cursor, "historyAverageSpeed");
            int totalCaloriesIndex = b_2.b(cursor, "historyTotalCalories");
            int startLatIndex = b_2.b(cursor, "historySLat");
            int startLngIndex = b_2.b(cursor, "historySLng");
            int endLatIndex = b_2.b(cursor, "historyELat");
            int endLngIndex = b_2.b(cursor, "historyELng");
            // Only the first row is read.
            if (cursor.moveToFirst()) {
                tripHistory = new TripHistory();
                tripHistory.id = cursor.getLong(idIndex);
                tripHistory.title = cursor.getString(titleIndex);
                tripHistory.exerciseType = cursor.getString(exerciseTypeIndex);
                tripHistory.userId = cursor.getString(userIdIndex);
                tripHistory.mapSnapId = cursor.getInt(mapSnapIdIndex);
                tripHistory.mapSnapPath = cursor.getString(mapSnapPathIndex);
                tripHistory.maxAltitude = cursor.getDouble(maxAltitudeIndex);
                tripHistory.startTimeStamp = cursor.getLong(startTimeIndex);
                tripHistory.endTimeStamp = cursor.getLong(endTimeIndex);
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
     * Asynchronous: this returns before the update is written.
     */
    public final void updateTrip(TripWithDetails tripWithDetails) {
        new UpdateTripTask(this.dao).execute(new TripWithDetails[]{tripWithDetails});
    }
}
