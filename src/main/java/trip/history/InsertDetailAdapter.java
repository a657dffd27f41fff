/*
 * Supplies Room with the INSERT for historyDetailTable and binds a HistoryNode to it; the static
 * columns method is shared with UpdateDetailAdapter, so the column list here, that adapter's SET
 * list and columns must change together.
 */
package trip.history;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Inserts a HistoryNode into historyDetailTable; an id of 0 lets SQLite assign the next one.
 */
public final class InsertDetailAdapter extends EntityInsertionAdapter<HistoryNode> {

    public InsertDetailAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // OR ABORT makes a constraint clash, such as an id already in the table, fail the
        // statement with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `historyDetailTable` (`id`,`historyID`,`timeStamp`,`photoPath`,`photoUrl`,`steps`,`currentAltitude`,`distance`,`currentSpeed`,`calories`,`exerciseType`,`userID`,`currentLat`,`currentLng`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, HistoryNode node) {
        // Element i of the array fills placeholder i + 1, so element 0 (id) meets nullif.
        SimpleSQLiteQuery.bind(statement, columns(node));
    }

    // The values of historyDetailTable's columns, in the order of the column list above.
    static Object[] columns(HistoryNode node) {
        return new Object[]{node.id, node.historyId, node.time, node.photos, node.photoUrl, node.steps, node.altitude,
                node.distance, node.speed, node.calories, node.exerciseType, node.userId, node.latitude, node.longitude};
    }
}
