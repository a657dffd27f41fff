/*
 * Supplies Room with an UPDATE that rewrites every historyTable column from a TripHistory; bind
 * takes the eighteen SET values from InsertHistoryAdapter.columns, so the SET list must follow
 * that method's order.
 */
package trip.history;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Rewrites every column of the historyTable row with the trip's id.
 */
public final class UpdateHistoryAdapter extends EntityDeletionOrUpdateAdapter<TripHistory> {

    public UpdateHistoryAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE OR ABORT `historyTable` SET `id` = ?,`historyTitle` = ?,`historyExerciseType` = ?,`userID` = ?,`historyMapSnapID` = ?,`historyMapSnapPath` = ?,`historyMaxAltitude` = ?,`historySTimeStamp` = ?,`historyETimeStamp` = ?,`historyTotalSteps` = ?,`historyTotalDistance` = ?,`historyMaxSpeed` = ?,`historyAverageSpeed` = ?,`historyTotalCalories` = ?,`historySLat` = ?,`historySLng` = ?,`historyELat` = ?,`historyELng` = ? WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, TripHistory trip) {
        SimpleSQLiteQuery.bind(statement, InsertHistoryAdapter.columns(trip));
        // The WHERE id is placeholder 19, after the eighteen SET values; for trip.id 7, row 7 is
        // matched and its id set to 7 again.
        statement.bindLong(19, trip.id);
    }
}
