/*
 * Computes the full trip list for a Room LiveData. It runs the history query and collects the
 * distinct ids, then fills their detail lists in one call to HistoryDaoImpl.loadDetails. It then
 * rereads the same cursor to pair each history row with its list. Room calls it again whenever a
 * watched table changes, so each call builds a new list. The query object is reused across calls
 * and released only when the loader is finalized.
 */
package trip.history;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.collection.LongSparseArray;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class HistoryLoader implements Callable<List<TripWithDetails>> {
    public final HistoryDaoImpl dao;
    /**
     * Owned by this loader: it is run on every call and released in finalize, so the creator must
     * not release it.
     */
    public final RoomSQLiteQuery query;

    public HistoryLoader(HistoryDaoImpl historyDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = historyDaoImpl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final List<TripWithDetails> call() throws Exception {
        TripHistory tripHistory;
        HistoryDaoImpl historyDaoImpl = this.dao;
        Cursor cursor = DBUtil.query(historyDaoImpl.db, this.query, true);
        ArrayList<TripWithDetails> trips;
        try {
            // Unlike loadDetails, a missing column here throws and fails the whole load instead of
            // leaving fields at defaults.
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
            // Maps each history id to the list that loadDetails fills in place.
            LongSparseArray<ArrayList<HistoryNode>> detailsById = new LongSparseArray<>();
            while (cursor.moveToNext()) {
                if (!cursor.isNull(idIndex)) {
                    long id = cursor.getLong(idIndex);
                    // Rows that repeat an id share one list, so each gets the same details.
                    if (detailsById.get(id, null) == null) {
                        detailsById.put(id, new ArrayList<>());
                    }
                }
            }
            // Rewinds to before the first row so that the second loop's moveToNext starts again at
            // row 0.
            cursor.moveToPosition(-1);
            // Fills the lists in detailsById in place; it has to finish before the second pass
            // reads them.
            historyDaoImpl.loadDetails(detailsById);
            // Sized to the row count, since each row adds exactly one TripWithDetails, even a row
            // whose columns are all null.
            trips = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only a row with every column null gives a null history; any non-null column
                // produces a full TripHistory.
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
                }
                // A null id, or an id with no list, gets a fresh empty list, so details is never
                // null.
                ArrayList<HistoryNode> details = cursor.isNull(idIndex) ? null : detailsById.get(cursor.getLong(idIndex), null);
                if (details == null) {
                    details = new ArrayList<>();
                }
                trips.add(new TripWithDetails(tripHistory, details));
            }
        } finally {
            cursor.close();
        }
        return trips;
    }

    @Override
    public final void finalize() {
        // The query is released back to Room only when the loader is collected, because call may
        // run many times.
        this.query.release();
    }
}
