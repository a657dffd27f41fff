/*
 * Supplies Room with an UPDATE that rewrites every historyDetailTable column from a HistoryNode,
 * taking the SET values from InsertDetailAdapter.columns so both adapters share one field order.
 */
package trip.history;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Rewrites every column of the historyDetailTable row with the node's id.
 */
public final class UpdateDetailAdapter extends EntityDeletionOrUpdateAdapter<HistoryNode> {

    public UpdateDetailAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE OR ABORT `historyDetailTable` SET `id` = ?,`historyID` = ?,`timeStamp` = ?,`photoPath` = ?,`photoUrl` = ?,`steps` = ?,`currentAltitude` = ?,`distance` = ?,`currentSpeed` = ?,`calories` = ?,`exerciseType` = ?,`userID` = ?,`currentLat` = ?,`currentLng` = ? WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, HistoryNode node) {
        SimpleSQLiteQuery.bind(statement, InsertDetailAdapter.columns(node));
        // The fourteen SET values fill placeholders 1 to 14 and the WHERE id is 15, so the row
        // with node.id is matched and its id set to that same value.
        statement.bindLong(15, node.id);
    }
}
