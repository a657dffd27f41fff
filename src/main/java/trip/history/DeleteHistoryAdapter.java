/*
 * Supplies Room with a DELETE keyed on historyTable's id; for each TripHistory handed to the
 * adapter, bind fills its one placeholder.
 */
package trip.history;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes the historyTable row with the trip's id; its detail rows go with it (ON DELETE CASCADE).
 */
public final class DeleteHistoryAdapter extends EntityDeletionOrUpdateAdapter<TripHistory> {

    public DeleteHistoryAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `historyTable` WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, TripHistory trip) {
        // Only id matters: no other field of trip reaches the statement.
        statement.bindLong(1, trip.id);
    }
}
