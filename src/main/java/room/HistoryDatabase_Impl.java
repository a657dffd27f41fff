/*
 * Implements the Room database for two tables: trip summaries in historyTable and per-point detail
 * rows in historyDetailTable, tied by historyID to a summary's id. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates the schema and passes create, open
 * and destructive-migration events to every registered callback. On open the delegate stores the
 * connection, enables foreign keys and starts the invalidation tracker. getHistoryDao builds one
 * HistoryDaoImpl lazily and shares it among all callers, while clearAllTables empties both tables
 * inside one transaction away from the main thread.
 */
package room;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import trip.history.HistoryDaoImpl;
import trip.history.TripDao;

public final class HistoryDatabase_Impl extends HistoryDatabase {

    /**
     * volatile lets the unlocked null check in getHistoryDao see a fully built instance published
     * by another thread.
     */
    public volatile HistoryDaoImpl historyDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Observers of either named table are notified after writes to it; the two empty maps mean
        // no shadow tables and no views are tracked.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "historyTable", "historyDetailTable");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 is the schema version that this delegate describes and that RoomOpenHelper
        // compares with the stored database version.
        RoomOpenHelper openHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Both CREATE TABLE statements must stay in step with the expected column maps in
                // onValidateSchema(). Any difference in name, type or NOT NULL makes the check there
                // fail on open.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `historyTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `historyTitle` TEXT, `historyExerciseType` TEXT, `userID` TEXT, `historyMapSnapID` INTEGER NOT NULL, `historyMapSnapPath` TEXT, `historyMaxAltitude` REAL NOT NULL, `historySTimeStamp` INTEGER NOT NULL, `historyETimeStamp` INTEGER NOT NULL, `historyTotalSteps` INTEGER NOT NULL, `historyTotalDistance` REAL NOT NULL, `historyMaxSpeed` REAL NOT NULL, `historyAverageSpeed` REAL NOT NULL, `historyTotalCalories` REAL NOT NULL, `historySLat` REAL NOT NULL, `historySLng` REAL NOT NULL, `historyELat` REAL NOT NULL, `historyELng` REAL NOT NULL)");
                // ON DELETE CASCADE removes a trip's detail rows when its historyTable row is
                // deleted, but SQLite applies it only while foreign_keys is ON, as set in onOpen().
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `historyDetailTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `historyID` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `photoPath` TEXT, `photoUrl` TEXT, `steps` INTEGER NOT NULL, `currentAltitude` REAL NOT NULL, `distance` REAL NOT NULL, `currentSpeed` REAL NOT NULL, `calories` REAL NOT NULL, `exerciseType` TEXT, `userID` TEXT, `currentLat` REAL NOT NULL, `currentLng` REAL NOT NULL, FOREIGN KEY(`historyID`) REFERENCES `historyTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // room_master_table holds the identity hash that Room checks on each open to spot
                // a schema that changed without a version change.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to the RoomOpenHelper constructor
                // below. The row is replaced, not duplicated, on every create.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db2765a1fb09248bf2d3e02ff3681a07')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `historyTable`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `historyDetailTable`");
                // After the drops, each registered callback gets onDestructiveMigration in
                // registration order; a null list means none were registered.
                HistoryDatabase_Impl database = HistoryDatabase_Impl.this;
                List<? extends RoomDatabase.Callback> callbacks = database.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        database.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                HistoryDatabase_Impl database = HistoryDatabase_Impl.this;
                List<? extends RoomDatabase.Callback> callbacks = database.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        database.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                HistoryDatabase_Impl database = HistoryDatabase_Impl.this;
                // Stored first so that the tracker setup, the callbacks and later queries all use
                // this connection.
                database.mDatabase = supportSQLiteDatabase;
                supportSQLiteDatabase.execSQL("PRAGMA foreign_keys = ON");
                HistoryDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List<? extends RoomDatabase.Callback> callbacks = HistoryDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        HistoryDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops any full-text-search sync triggers before a migration alters tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column arguments are name, type, not-null flag, primary-key position, default
                // value and creation source. Here id is INTEGER, not null and first in the key;
                // every other column has position 0, and the TEXT columns are nullable, as in the
                // CREATE statement.
                HashMap historyColumns = new HashMap(18);
                historyColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                historyColumns.put("historyTitle", new TableInfo.Column("historyTitle", "TEXT", false, 0, null, 1));
                historyColumns.put("historyExerciseType", new TableInfo.Column("historyExerciseType", "TEXT", false, 0, null, 1));
                historyColumns.put("userID", new TableInfo.Column("userID", "TEXT", false, 0, null, 1));
                historyColumns.put("historyMapSnapID", new TableInfo.Column("historyMapSnapID", "INTEGER", true, 0, null, 1));
                historyColumns.put("historyMapSnapPath", new TableInfo.Column("historyMapSnapPath", "TEXT", false, 0, null, 1));
                historyColumns.put("historyMaxAltitude", new TableInfo.Column("historyMaxAltitude", "REAL", true, 0, null, 1));
                historyColumns.put("historySTimeStamp", new TableInfo.Column("historySTimeStamp", "INTEGER", true, 0, null, 1));
                historyColumns.put("historyETimeStamp", new TableInfo.Column("historyETimeStamp", "INTEGER", true, 0, null, 1));
                historyColumns.put("historyTotalSteps", new TableInfo.Column("historyTotalSteps", "INTEGER", true, 0, null, 1));
                historyColumns.put("historyTotalDistance", new TableInfo.Column("historyTotalDistance", "REAL", true, 0, null, 1));
                historyColumns.put("historyMaxSpeed", new TableInfo.Column("historyMaxSpeed", "REAL", true, 0, null, 1));
                historyColumns.put("historyAverageSpeed", new TableInfo.Column("historyAverageSpeed", "REAL", true, 0, null, 1));
                historyColumns.put("historyTotalCalories", new TableInfo.Column("historyTotalCalories", "REAL", true, 0, null, 1));
                historyColumns.put("historySLat", new TableInfo.Column("historySLat", "REAL", true, 0, null, 1));
                historyColumns.put("historySLng", new TableInfo.Column("historySLng", "REAL", true, 0, null, 1));
                historyColumns.put("historyELat", new TableInfo.Column("historyELat", "REAL", true, 0, null, 1));
                historyColumns.put("historyELng", new TableInfo.Column("historyELng", "REAL", true, 0, null, 1));
                // No foreign keys or indices are expected on historyTable. TableInfo.read reads
                // the live schema, and equals compares the columns, keys and indices.
                TableInfo historyTableInfo = new TableInfo("historyTable", historyColumns, new HashSet(0), new HashSet(0));
                TableInfo foundHistoryTableInfo = TableInfo.read(supportSQLiteDatabase, "historyTable");
                // The message lists the expected schema, then the found one; RoomOpenHelper throws
                // with it, so the open fails.
                if (!historyTableInfo.equals(foundHistoryTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "historyTable(room.HistoryModal).\n Expected:\n" + historyTableInfo + "\n Found:\n" + foundHistoryTableInfo);
                }
                HashMap detailColumns = new HashMap(14);
                detailColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                detailColumns.put("historyID", new TableInfo.Column("historyID", "INTEGER", true, 0, null, 1));
                detailColumns.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                detailColumns.put("photoPath", new TableInfo.Column("photoPath", "TEXT", false, 0, null, 1));
                detailColumns.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0, null, 1));
                detailColumns.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, 1));
                detailColumns.put("currentAltitude", new TableInfo.Column("currentAltitude", "REAL", true, 0, null, 1));
                detailColumns.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
                detailColumns.put("currentSpeed", new TableInfo.Column("currentSpeed", "REAL", true, 0, null, 1));
                detailColumns.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, 1));
                detailColumns.put("exerciseType", new TableInfo.Column("exerciseType", "TEXT", false, 0, null, 1));
                detailColumns.put("userID", new TableInfo.Column("userID", "TEXT", false, 0, null, 1));
                detailColumns.put("currentLat", new TableInfo.Column("currentLat", "REAL", true, 0, null, 1));
                detailColumns.put("currentLng", new TableInfo.Column("currentLng", "REAL", true, 0, null, 1));
                HashSet detailForeignKeys = new HashSet(1);
                // Arguments are the referenced table, ON DELETE CASCADE, ON UPDATE NO ACTION, the
                // local column and the referenced column, matching the FOREIGN KEY clause in
                // createAllTables.
                detailForeignKeys.add(new TableInfo.ForeignKey("historyTable", "CASCADE", "NO ACTION", Arrays.asList("historyID"), Arrays.asList("id")));
                TableInfo detailTableInfo = new TableInfo("historyDetailTable", detailColumns, detailForeignKeys, new HashSet(0));
                TableInfo foundDetailTableInfo = TableInfo.read(supportSQLiteDatabase, "historyDetailTable");
                // Success is reported only once both tables match; historyTable is checked first,
                // so a mismatch there is the one reported.
                if (detailTableInfo.equals(foundDetailTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "historyDetailTable(room.HistoryDetailModal).\n Expected:\n" + detailTableInfo + "\n Found:\n" + foundDetailTableInfo);
            }
        }, "db2765a1fb09248bf2d3e02ff3681a07", "9cd22e536c749b06c5a631d28c309afa");
        Context context = databaseConfiguration.context;
        // A null context ends in IllegalArgumentException instead of building a helper; otherwise
        // the configured factory creates the SQLite helper, with openHelper handling its
        // lifecycle.
        if (context != null) {
            return databaseConfiguration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, databaseConfiguration.name, openHelper, false, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    // Empties both tables in one transaction; the trip list is told through the tracker.
    @Override
    public final void clearAllTables() {
        // Throws on the main thread unless the database was built to allow main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // Deleting parents first lets the cascade remove their detail rows while foreign keys
            // are on; the second DELETE empties whatever rows are still there.
            db.execSQL("DELETE FROM `historyTable`");
            db.execSQL("DELETE FROM `historyDetailTable`");
            setTransactionSuccessful();
        } finally {
            // If either DELETE throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back both.
            endTransaction();
        }
    }

    @Override
    public final TripDao getHistoryDao() {
        HistoryDaoImpl historyDaoImpl;
        // Fast path without the lock once the DAO exists.
        if (this.historyDao != null) {
            return this.historyDao;
        }
        synchronized (this) {
            // Checked again under the lock, so that two threads that both passed the first check
            // still create only one HistoryDaoImpl.
            if (this.historyDao == null) {
                this.historyDao = new HistoryDaoImpl(this);
            }
            // Read inside the lock, so that every caller gets the instance that was stored.
            historyDaoImpl = this.historyDao;
        }
        return historyDaoImpl;
    }
}
