/*
 * Supplies Room with the INSERT for historyTable and binds a TripHistory's eighteen fields through
 * the static columns method, which UpdateHistoryAdapter also uses for its SET values; the column
 * list here, that SET list and columns must keep one order.
 */
package trip.history;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Inserts a TripHistory into historyTable; an id of 0 lets SQLite assign the next one.
 */
public final class InsertHistoryAdapter extends EntityInsertionAdapter<TripHistory> {

    public InsertHistoryAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // OR ABORT makes a constraint clash, such as a nonzero id already present, fail with an
        // exception rather than replace the row.
        return "INSERT OR ABORT INTO `historyTable` (`id`,`historyTitle`,`historyExerciseType`,`userID`,`historyMapSnapID`,`historyMapSnapPath`,`historyMaxAltitude`,`historySTimeStamp`,`historyETimeStamp`,`historyTotalSteps`,`historyTotalDistance`,`historyMaxSpeed`,`historyAverageSpeed`,`historyTotalCalories`,`historySLat`,`historySLng`,`historyELat`,`historyELng`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, TripHistory trip) {
        SimpleSQLiteQuery.bind(statement, columns(trip));
    }

    // The values of historyTable's columns, in the order of the column list above.
    static Object[] columns(TripHistory trip) {
        // Position in this array plus one is the placeholder number: trip.title, second here,
        // fills the second placeholder, historyTitle.
        return new Object[]{trip.id, trip.title, trip.exerciseType, trip.userId, trip.mapSnapId, trip.mapImagePath,
                trip.maxAltitude, trip.startTime, trip.endTime, trip.totalSteps, trip.totalDistance, trip.maxSpeed,
                trip.averageSpeed, trip.totalCalories, trip.startLat, trip.startLng, trip.endLat, trip.endLng};
    }
}
