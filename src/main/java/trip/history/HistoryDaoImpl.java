package trip.history;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import room.HistoryDatabase;
import w.f_2;
import w1.i_2;
import w1.k_2;
import y1.b_2;
import y1.c_2;

/**
 * TripDao implementation over db, with one adapter per kind of write.
 */
public final class HistoryDaoImpl implements TripDao {
    public final i_2 db;
    public final DeleteHistoryAdapter deleteHistoryAdapter;
    public final InsertDetailAdapter insertDetailAdapter;
    public final InsertHistoryAdapter insertHistoryAdapter;
    public final UpdateDetailAdapter updateDetailAdapter;
    public final UpdateHistoryAdapter updateHistoryAdapter;

    public HistoryDaoImpl(HistoryDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertHistoryAdapter = new InsertHistoryAdapter(roomDatabase);
        this.insertDetailAdapter = new InsertDetailAdapter(roomDatabase);
        this.deleteHistoryAdapter = new DeleteHistoryAdapter(roomDatabase);
        new AtomicBoolean(false);
        this.updateHistoryAdapter = new UpdateHistoryAdapter(roomDatabase);
        this.updateDetailAdapter = new UpdateDetailAdapter(roomDatabase);
        new AtomicBoolean(false);
    }

    /**
     * Appends to each list in longSparseArray the detail rows whose historyID equals that list's
     * key. Keys with no detail rows keep their empty lists. An empty map returns without querying.
     */
    public final void loadDetails(f_2<ArrayList<HistoryNode>> longSparseArray) {
        if (longSparseArray.i() != 0) {
            // Each key becomes one bound ? parameter, and SQLite's default host-parameter limit is
            // 999.
            if (longSparseArray.i() > 999) {
                // Load the keys in batches of at most 999.
                f_2<ArrayList<HistoryNode>> longSparseArray2 = new f_2<>(999);
                // With 2,100 keys the recursive calls get 999, 999 and then 102 keys.
                int i2 = longSparseArray.i();
                int i3 = 0;
                while (true) {
                    int i4 = 0;
                    while (true) {
                        if (i3 >= i2) {
                            // The last, partial batch is flushed here once every key has been
                            // copied.
                            if (i4 > 0) {
                                loadDetails(longSparseArray2);
                            }
                            return;
                        }
                        if (longSparseArray.a) {
                            longSparseArray.e();
                        }
                        longSparseArray2.g(longSparseArray.b[i3], longSparseArray.j(i3));
                        i4++;
                        i3++;
                        // A full batch is flushed and replaced with a new map. The break restarts
                        // the batch counter at zero.
                        if (i4 == 999) {
                            loadDetails(longSparseArray2);
                            longSparseArray2 = new f_2<>(999);
                            break;
                        }
                    }
                }
            } else {
                // One placeholder per key: 3 keys give "IN (?,?,?)".
                StringBuilder builder = new StringBuilder("SELECT `id`,`historyID`,`timeStamp`,`photoPath`,`photoUrl`,`steps`,`currentAltitude`,`distance`,`currentSpeed`,`calories`,`exerciseType`,`userID`,`currentLat`,`currentLng` FROM `historyDetailTable` WHERE `historyID` IN (");
                int i5 = longSparseArray.i();
                for (int i = 0; i < i5; i++) {
                    builder.append("?");
                    if (i < i5 - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                // The placeholder count passed here must equal the number of values bound below.
                k_2 query = k_2.b(0 + i5, builder.toString());
                // Bind positions start at 1, as SQLite parameter indexes do.
                int i6 = 1;
                for (int i7 = 0; i7 < longSparseArray.i(); i7++) {
                    if (longSparseArray.a) {
                        longSparseArray.e();
                    }
                    query.h(i6, longSparseArray.b[i7]);
                    i6++;
                }
                Cursor cursor = c_2.b(this.db, query, false);
                try {
                    int keyIndex = b_2.a(cursor, "historyID");
                    // If there is no historyID column, no node is added at all.
                    if (keyIndex != -1) {
                        int idIndex = b_2.a(cursor, "id");
                        int historyIdIndex = b_2.a(cursor, "historyID");
                        int timeStampIndex = b_2.a(cursor, "timeStamp");
                        int photoPathIndex = b_2.a(cursor, "photoPath");
                        int photoUrlIndex = b_2.a(cursor, "photoUrl");
                        int stepsIndex = b_2.a(cursor, "steps");
                        int altitudeIndex = b_2.a(cursor, "currentAltitude");
                        int distanceIndex = b_2.a(cursor, "distance");
                        int speedIndex = b_2.a(cursor, "currentSpeed");
                        int caloriesIndex = b_2.a(cursor, "calories");
                        int exerciseTypeIndex = b_2.a(cursor, "exerciseType");
                        int userIdIndex = b_2.a(cursor, "userID");
                        int latIndex = b_2.a(cursor, "currentLat");
                        int lngIndex = b_2.a(cursor, "currentLng");
                        while (cursor.moveToNext()) {
                            // Rows with a null historyID, or one that is not a key in the map, are
                            // skipped.
                            if (!cursor.isNull(keyIndex)) {
                                ArrayList<HistoryNode> arrayList = longSparseArray.f(cursor.getLong(keyIndex), null);
                                if (arrayList != null) {
                                    HistoryNode node = new HistoryNode();
                                    // A column that is absent (-1) leaves the node's field at its
                                    // default value.
                                    if (idIndex != -1) {
                                        node.id = cursor.getLong(idIndex);
                                    }
                                    if (historyIdIndex != -1) {
                                        node.historyId = cursor.getLong(historyIdIndex);
                                    }
                                    if (timeStampIndex != -1) {
                                        node.timeStamp = cursor.getLong(timeStampIndex);
                                    }
                                    if (photoPathIndex != -1) {
                                        node.photoPath = cursor.getString(photoPathIndex);
                                    }
                                    if (photoUrlIndex != -1) {
                                        node.photoUrl = cursor.getString(photoUrlIndex);
                                    }
                                    if (stepsIndex != -1) {
                                        node.steps = cursor.getInt(stepsIndex);
                                    }
                                    if (altitudeIndex != -1) {
                                        node.currentAltitude = cursor.getDouble(altitudeIndex);
                                    }
                                    if (distanceIndex != -1) {
                                        node.distance = cursor.getDouble(distanceIndex);
                                    }
                                    if (speedIndex != -1) {
                                        node.currentSpeed = cursor.getDouble(speedIndex);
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
                                        node.currentLat = cursor.getDouble(latIndex);
                                    }
                                    if (lngIndex != -1) {
                                        node.currentLng = cursor.getDouble(lngIndex);
                                    }
                                    arrayList.add(node);
                                }
                            }
                        }
                    }
                } finally {
                    // Closed even if building a node throws.
                    cursor.close();
                }
            }
        }
    }
}
