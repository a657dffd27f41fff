/*
 * Holds a Room database together with one reusable statement adapter for each write: insert,
 * update and delete of history rows and of detail rows. It also loads detail rows for a set of
 * history ids. Callers fill a LongSparseArray that maps each history id to an empty list, and
 * loadDetails appends the matching detail rows into those same lists, splitting large key sets
 * into batches. The view model's tasks reach the database and adapters through the public fields,
 * and HistoryLoader calls loadDetails each time it builds a trip list.
 */
package trip.history;

import android.database.Cursor;

import java.util.ArrayList;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import room.HistoryDatabase;

public final class HistoryDaoImpl implements TripDao {
    /**
     * Shared with HistoryLoader and the view model's tasks, which run queries and open
     * transactions on it directly.
     */
    public final RoomDatabase db;
    public final DeleteHistoryAdapter deleteHistoryAdapter;
    public final InsertDetailAdapter insertDetailAdapter;
    public final InsertHistoryAdapter insertHistoryAdapter;
    public final UpdateDetailAdapter updateDetailAdapter;
    public final UpdateHistoryAdapter updateHistoryAdapter;

    /**
     * Each adapter is built once against the same database and reused for every write of its kind.
     */
    public HistoryDaoImpl(HistoryDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertHistoryAdapter = new InsertHistoryAdapter(roomDatabase);
        this.insertDetailAdapter = new InsertDetailAdapter(roomDatabase);
        this.deleteHistoryAdapter = new DeleteHistoryAdapter(roomDatabase);
        this.updateHistoryAdapter = new UpdateHistoryAdapter(roomDatabase);
        this.updateDetailAdapter = new UpdateDetailAdapter(roomDatabase);
    }

    /**
     * Appends to each list in detailsById the detail rows whose historyID equals that list's
     * key. Keys with no detail rows keep their empty lists. An empty map returns without querying.
     */
    public final void loadDetails(LongSparseArray<ArrayList<HistoryNode>> detailsById) {
        if (detailsById.size() != 0) {
            // Each key becomes one bound parameter, and 999 is SQLite's long-standing default cap
            // on parameters in one statement, so larger maps are split.
            if (detailsById.size() > 999) {
                // Load the keys in batches of at most 999.
                LongSparseArray<ArrayList<HistoryNode>> batch = new LongSparseArray<>(999);
                int keyCount = detailsById.size();
                int mapIndex = 0;
                // A new batch starts each time the inner loop breaks after 999 keys. For example,
                // 2,500 keys load as 999, 999 and then the last 502 when mapIndex reaches the end.
                // With exactly 1,998 keys, the final pass finds batchSize 0 and returns without an
                // empty query.
                while (true) {
                    int batchSize = 0;
                    while (true) {
                        if (mapIndex >= keyCount) {
                            if (batchSize > 0) {
                                loadDetails(batch);
                            }
                            return;
                        }
                        // The batch holds the caller's own list objects, so rows appended by the
                        // recursive call land in detailsById's lists too.
                        batch.put(detailsById.keyAt(mapIndex), detailsById.valueAt(mapIndex));
                        batchSize++;
                        mapIndex++;
                        if (batchSize == 999) {
                            loadDetails(batch);
                            // The full batch has been loaded, so the next keys start in an empty
                            // map.
                            batch = new LongSparseArray<>(999);
                            break;
                        }
                    }
                }
            } else {
                // One ? placeholder is added per key; three keys give IN (?,?,?).
                StringBuilder builder = new StringBuilder("SELECT `id`,`historyID`,`timeStamp`,`photoPath`,`photoUrl`,`steps`,`currentAltitude`,`distance`,`currentSpeed`,`calories`,`exerciseType`,`userID`,`currentLat`,`currentLng` FROM `historyDetailTable` WHERE `historyID` IN (");
                int inputSize = detailsById.size();
                for (int i = 0; i < inputSize; i++) {
                    builder.append("?");
                    if (i < inputSize - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                // The argument count matches the number of placeholders appended above.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + inputSize);
                // SQLite bind indexes start at 1, so key position 0 binds to argument 1.
                int argIndex = 1;
                for (int keyPosition = 0; keyPosition < detailsById.size(); keyPosition++) {
                    query.bindLong(argIndex, detailsById.keyAt(keyPosition));
                    argIndex++;
                }
                Cursor cursor = DBUtil.query(this.db, query, false);
                try {
                    int keyIndex = CursorUtil.getColumnIndex(cursor, "historyID");
                    // Without a historyID column no row can be matched to a list, so nothing is
                    // added.
                    if (keyIndex != -1) {
                        int idIndex = CursorUtil.getColumnIndex(cursor, "id");
                        int historyIdIndex = CursorUtil.getColumnIndex(cursor, "historyID");
                        int timeStampIndex = CursorUtil.getColumnIndex(cursor, "timeStamp");
                        int photoPathIndex = CursorUtil.getColumnIndex(cursor, "photoPath");
                        int photoUrlIndex = CursorUtil.getColumnIndex(cursor, "photoUrl");
                        int stepsIndex = CursorUtil.getColumnIndex(cursor, "steps");
                        int altitudeIndex = CursorUtil.getColumnIndex(cursor, "currentAltitude");
                        int distanceIndex = CursorUtil.getColumnIndex(cursor, "distance");
                        int speedIndex = CursorUtil.getColumnIndex(cursor, "currentSpeed");
                        int caloriesIndex = CursorUtil.getColumnIndex(cursor, "calories");
                        int exerciseTypeIndex = CursorUtil.getColumnIndex(cursor, "exerciseType");
                        int userIdIndex = CursorUtil.getColumnIndex(cursor, "userID");
                        int latIndex = CursorUtil.getColumnIndex(cursor, "currentLat");
                        int lngIndex = CursorUtil.getColumnIndex(cursor, "currentLng");
                        while (cursor.moveToNext()) {
                            // A row with a null historyID has no key to look up and is skipped.
                            if (!cursor.isNull(keyIndex)) {
                                // Detail rows whose historyID is not a key in the map are ignored.
                                ArrayList<HistoryNode> details = detailsById.get(cursor.getLong(keyIndex), null);
                                if (details != null) {
                                    HistoryNode node = new HistoryNode();
                                    // Each column is read only if the result has it; a missing
                                    // column leaves that node field at its default.
                                    if (idIndex != -1) {
                                        node.id = cursor.getLong(idIndex);
                                    }
                                    if (historyIdIndex != -1) {
                                        node.historyId = cursor.getLong(historyIdIndex);
                                    }
                                    if (timeStampIndex != -1) {
                                        node.time = cursor.getLong(timeStampIndex);
                                    }
                                    if (photoPathIndex != -1) {
                                        node.photos = cursor.getString(photoPathIndex);
                                    }
                                    if (photoUrlIndex != -1) {
                                        node.photoUrl = cursor.getString(photoUrlIndex);
                                    }
                                    if (stepsIndex != -1) {
                                        node.steps = cursor.getInt(stepsIndex);
                                    }
                                    if (altitudeIndex != -1) {
                                        node.altitude = cursor.getDouble(altitudeIndex);
                                    }
                                    if (distanceIndex != -1) {
                                        node.distance = cursor.getDouble(distanceIndex);
                                    }
                                    if (speedIndex != -1) {
                                        node.speed = cursor.getDouble(speedIndex);
                                    }
                                    if (caloriesIndex != -1) {
                                        node.calories = cursor.getDouble(caloriesIndex);
                                    }
                                    if (exerciseTypeIndex != -1) {
                                        node.exerciseType = cursor.getString(exerciseTypeIndex);
                                    }
                                    if (userIdIndex != -1) {
                                        node.userId = cursor.getString(userIdIndex);
                                    }
                                    if (latIndex != -1) {
                                        node.latitude = cursor.getDouble(latIndex);
                                    }
                                    if (lngIndex != -1) {
                                        node.longitude = cursor.getDouble(lngIndex);
                                    }
                                    // Rows are appended in the order the cursor returns them; the
                                    // query has no ORDER BY.
                                    details.add(node);
                                }
                            }
                        }
                    }
                } finally {
                    // Closed in finally, so a failure while reading rows does not leave the cursor
                    // open.
                    cursor.close();
                }
            }
        }
    }
}
