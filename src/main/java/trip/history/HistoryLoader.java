package trip.history;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import w.f_2;
import w1.k_2;
import y1.b_2;
import y1.c_2;

/**
 * Builds one TripWithDetails per row of the query, in cursor order, with each row's detail rows
 * attached.
 */
public final class HistoryLoader implements Callable<List<TripWithDetails>> {
    public final HistoryDaoImpl owner;
    public final k_2 query;

    public HistoryLoader(HistoryDaoImpl historyDaoImpl, k_2 roomSQLiteQuery) {
        this.owner = historyDaoImpl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final List<TripWithDetails> call() throws Exception {
        TripHistory tripHistory;
        HistoryDaoImpl historyDaoImpl = this.owner;
        Cursor cursor = c_2.b(historyDaoImpl.db, this.query, true);
        ArrayList<TripWithDetails> arrayList;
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
            // First pass: every distinct non-null id becomes a key with an empty list. Duplicate
            // ids share one list.
            f_2<ArrayList<HistoryNode>> longSparseArray = new f_2<>();
            while (cursor.moveToNext()) {
                if (!cursor.isNull(idIndex)) {
                    long id = cursor.getLong(idIndex);
                    if (longSparseArray.f(id, null) == null) {
                        longSparseArray.g(id, new ArrayList<>());
                    }
                }
            }
            // Rewind to before the first row so the second pass sees every row again. Without this
            // the second loop would read nothing.
            cursor.moveToPosition(-1);
            // Must run between the two passes. It fills the lists keyed above, and the second pass
            // only reads them.
            historyDaoImpl.loadDetails(longSparseArray);
            // One result per row, including rows whose history ends up null, so the row count is
            // the exact size.
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A row whose columns are all null yields a null history rather than a TripHistory
                // full of zeros.
                if (cursor.isNull(idIndex) && cursor.isNull(titleIndex) && cursor.isNull(exerciseTypeIndex)
                        && cursor.isNull(userIdIndex) && cursor.isNull(mapSnapIdIndex) && cursor.isNull(mapSnapPathIndex)
                        && cursor.isNull(maxAltitudeIndex) && cursor.isNull(startTimeIndex) && cursor.isNull(endTimeIndex)
                        && cursor.isNull(totalStepsIndex) && cursor.isNull(totalDistanceIndex) && cursor.isNull(maxSpeedIndex)
                        && cursor.isNull(averageSpeedIndex) && cursor.isNull(totalCaloriesIndex) && cursor.isNull(startLatIndex)
                        && cursor.isNull(startLngIndex) && cursor.isNull(endLatIndex) && cursor.isNull(endLngIndex)) {
                    tripHistory = null;
                } else {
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
                }
                // A null id, or an id with no entry, gets a fresh empty list, so details is never
                // null.
                ArrayList<HistoryNode> arrayList2 = cursor.isNull(idIndex) ? null : longSparseArray.f(cursor.getLong(idIndex), null);
                if (arrayList2 == null) {
                    arrayList2 = new ArrayList<>();
                }
                arrayList.add(new TripWithDetails(tripHistory, arrayList2));
            }
        } finally {
            // Closed even if reading a row throws. The query itself is not released here.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * call() never releases the query, so repeated calls can reuse it. It is released only when
     * this loader is finalized.
     */
    @Override
    public final void finalize() {
        this.query.release();
    }
}
