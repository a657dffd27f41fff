package room;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import trip.history.HistoryDaoImpl;
import trip.history.TripDao;

import w1.h_2;
import w1.i_2;
import w1.j_2;

import y1.d_2;

public final class HistoryDatabase_Impl extends HistoryDatabase {

    public static final int unusedValue = 0;

    /**
     * Volatile so the unlocked read in getHistoryDao() sees a fully constructed DAO published by
     * another thread.
     */
    public volatile HistoryDaoImpl historyDao;

    @Override
    public final h_2 d() {
        return new h_2(this, new HashMap(0), new HashMap(0), "historyTable", "historyDetailTable");
    }

    @Override
    public final a2.c_2 e(w1.a_2 databaseConfiguration) {
        j_2 openHelper = new j_2(databaseConfiguration, new j_2.a_2(1) {
            @Override
            public final void a(b2.a_2 supportSQLiteDatabase) {
                // Both CREATE TABLE statements must stay in step with the expected column maps in
                // g(). Any difference in name, type or NOT NULL makes the check there fail on
                // open.
                supportSQLiteDatabase.k("CREATE TABLE IF NOT EXISTS `historyTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `historyTitle` TEXT, `historyExerciseType` TEXT, `userID` TEXT, `historyMapSnapID` INTEGER NOT NULL, `historyMapSnapPath` TEXT, `historyMaxAltitude` REAL NOT NULL, `historySTimeStamp` INTEGER NOT NULL, `historyETimeStamp` INTEGER NOT NULL, `historyTotalSteps` INTEGER NOT NULL, `historyTotalDistance` REAL NOT NULL, `historyMaxSpeed` REAL NOT NULL, `historyAverageSpeed` REAL NOT NULL, `historyTotalCalories` REAL NOT NULL, `historySLat` REAL NOT NULL, `historySLng` REAL NOT NULL, `historyELat` REAL NOT NULL, `historyELng` REAL NOT NULL)");
                // ON DELETE CASCADE removes a trip's detail rows when its historyTable row is
                // deleted, but SQLite applies it only while foreign_keys is ON, as set in d().
                supportSQLiteDatabase.k("CREATE TABLE IF NOT EXISTS `historyDetailTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `historyID` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `photoPath` TEXT, `photoUrl` TEXT, `steps` INTEGER NOT NULL, `currentAltitude` REAL NOT NULL, `distance` REAL NOT NULL, `currentSpeed` REAL NOT NULL, `calories` REAL NOT NULL, `exerciseType` TEXT, `userID` TEXT, `currentLat` REAL NOT NULL, `currentLng` REAL NOT NULL, FOREIGN KEY(`historyID`) REFERENCES `historyTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                supportSQLiteDatabase.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to the j_2 constructor below.
                // The row is replaced, not duplicated, on every create.
                supportSQLiteDatabase.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db2765a1fb09248bf2d3e02ff3681a07')");
            }

            @Override
            public final void b(b2.a_2 supportSQLiteDatabase) {
                supportSQLiteDatabase.k("DROP TABLE IF EXISTS `historyTable`");
                supportSQLiteDatabase.k("DROP TABLE IF EXISTS `historyDetailTable`");
                int ignored = HistoryDatabase_Impl.unusedValue;
                i_2 database = HistoryDatabase_Impl.this;
                List<i_2.b_2> callbacks = database.h;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        database.h.get(i).getClass();
                    }
                }
            }

            @Override
            public final void c(b2.a_2 supportSQLiteDatabase) {
                int ignored = HistoryDatabase_Impl.unusedValue;
                i_2 database = HistoryDatabase_Impl.this;
                List<i_2.b_2> callbacks = database.h;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        database.h.get(i).a();
                    }
                }
            }

            @Override
            public final void d(b2.a_2 supportSQLiteDatabase) {
                i_2 database = HistoryDatabase_Impl.this;
                int ignored = HistoryDatabase_Impl.unusedValue;
                database.a = supportSQLiteDatabase;
                // SQLite turns foreign keys off per connection by default, so this runs on every
                // open. Without it the cascade and the historyID reference are not enforced.
                supportSQLiteDatabase.k("PRAGMA foreign_keys = ON");
                HistoryDatabase_Impl.this.g(supportSQLiteDatabase);
                List<i_2.b_2> callbacks = HistoryDatabase_Impl.this.h;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        HistoryDatabase_Impl.this.h.get(i).b(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void e() {
            }

            @Override
            public final void f(b2.a_2 supportSQLiteDatabase) {
                y1.c_2.a(supportSQLiteDatabase);
            }

            // Validates the on-disk schema. Each map holds one entry per column, 18 and 14, and
            // the true/false flag follows the NOT NULL markers in the CREATE statements.
            @Override
            public final j_2.b_2 g(b2.a_2 supportSQLiteDatabase) {
                HashMap map = new HashMap(18);
                map.put("id", new d_2.a_2(1, "id", "INTEGER", null, true, 1));
                map.put("historyTitle", new d_2.a_2(0, "historyTitle", "TEXT", null, false, 1));
                map.put("historyExerciseType", new d_2.a_2(0, "historyExerciseType", "TEXT", null, false, 1));
                map.put("userID", new d_2.a_2(0, "userID", "TEXT", null, false, 1));
                map.put("historyMapSnapID", new d_2.a_2(0, "historyMapSnapID", "INTEGER", null, true, 1));
                map.put("historyMapSnapPath", new d_2.a_2(0, "historyMapSnapPath", "TEXT", null, false, 1));
                map.put("historyMaxAltitude", new d_2.a_2(0, "historyMaxAltitude", "REAL", null, true, 1));
                map.put("historySTimeStamp", new d_2.a_2(0, "historySTimeStamp", "INTEGER", null, true, 1));
                map.put("historyETimeStamp", new d_2.a_2(0, "historyETimeStamp", "INTEGER", null, true, 1));
                map.put("historyTotalSteps", new d_2.a_2(0, "historyTotalSteps", "INTEGER", null, true, 1));
                map.put("historyTotalDistance", new d_2.a_2(0, "historyTotalDistance", "REAL", null, true, 1));
                map.put("historyMaxSpeed", new d_2.a_2(0, "historyMaxSpeed", "REAL", null, true, 1));
                map.put("historyAverageSpeed", new d_2.a_2(0, "historyAverageSpeed", "REAL", null, true, 1));
                map.put("historyTotalCalories", new d_2.a_2(0, "historyTotalCalories", "REAL", null, true, 1));
                map.put("historySLat", new d_2.a_2(0, "historySLat", "REAL", null, true, 1));
                map.put("historySLng", new d_2.a_2(0, "historySLng", "REAL", null, true, 1));
                map.put("historyELat", new d_2.a_2(0, "historyELat", "REAL", null, true, 1));
                map.put("historyELng", new d_2.a_2(0, "historyELng", "REAL", null, true, 1));
                d_2 tableInfo = new d_2("historyTable", map, new HashSet(0), new HashSet(0));
                d_2 foundTableInfo = d_2.a(supportSQLiteDatabase, "historyTable");
                // Stops at the first mismatching table, so a bad historyTable hides any problem in
                // historyDetailTable. The message shows both the expected and the found layout.
                if (!tableInfo.equals(foundTableInfo)) {
                    return new j_2.b_2(false, "historyTable(room.HistoryModal).\n Expected:\n" + tableInfo + "\n Found:\n" + foundTableInfo);
                }
                HashMap map2 = new HashMap(14);
                map2.put("id", new d_2.a_2(1, "id", "INTEGER", null, true, 1));
                map2.put("historyID", new d_2.a_2(0, "historyID", "INTEGER", null, true, 1));
                map2.put("timeStamp", new d_2.a_2(0, "timeStamp", "INTEGER", null, true, 1));
                map2.put("photoPath", new d_2.a_2(0, "photoPath", "TEXT", null, false, 1));
                map2.put("photoUrl", new d_2.a_2(0, "photoUrl", "TEXT", null, false, 1));
                map2.put("steps", new d_2.a_2(0, "steps", "INTEGER", null, true, 1));
                map2.put("currentAltitude", new d_2.a_2(0, "currentAltitude", "REAL", null, true, 1));
                map2.put("distance", new d_2.a_2(0, "distance", "REAL", null, true, 1));
                map2.put("currentSpeed", new d_2.a_2(0, "currentSpeed", "REAL", null, true, 1));
                map2.put("calories", new d_2.a_2(0, "calories", "REAL", null, true, 1));
                map2.put("exerciseType", new d_2.a_2(0, "exerciseType", "TEXT", null, false, 1));
                map2.put("userID", new d_2.a_2(0, "userID", "TEXT", null, false, 1));
                map2.put("currentLat", new d_2.a_2(0, "currentLat", "REAL", null, true, 1));
                map2.put("currentLng", new d_2.a_2(0, "currentLng", "REAL", null, true, 1));
                HashSet hashSet = new HashSet(1);
                // Must describe the same foreign key as the CREATE statement: historyID references
                // historyTable.id, cascade on delete, no action on update.
                hashSet.add(new d_2.b_2("historyTable", "CASCADE", "NO ACTION", Arrays.asList("historyID"), Arrays.asList("id")));
                d_2 tableInfo2 = new d_2("historyDetailTable", map2, hashSet, new HashSet(0));
                d_2 foundTableInfo2 = d_2.a(supportSQLiteDatabase, "historyDetailTable");
                if (tableInfo2.equals(foundTableInfo2)) {
                    return new j_2.b_2(true, null);
                }
                return new j_2.b_2(false, "historyDetailTable(room.HistoryDetailModal).\n Expected:\n" + tableInfo2 + "\n Found:\n" + foundTableInfo2);
            }
        }, "db2765a1fb09248bf2d3e02ff3681a07", "9cd22e536c749b06c5a631d28c309afa");
        Context context = databaseConfiguration.b;
        // A null context is rejected here, after openHelper has already been built.
        if (context != null) {
            return databaseConfiguration.a.a(new a2.c_2.b_2(context, databaseConfiguration.c, openHelper, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    /**
     * Double-checked locking. The fast path skips the lock once the DAO exists, and the second
     * null check under the lock ensures racing callers still share a single HistoryDaoImpl.
     */
    @Override
    public final TripDao getHistoryDao() {
        HistoryDaoImpl historyDaoImpl;
        if (this.historyDao != null) {
            return this.historyDao;
        }
        synchronized (this) {
            if (this.historyDao == null) {
                this.historyDao = new HistoryDaoImpl(this);
            }
            historyDaoImpl = this.historyDao;
        }
        return historyDaoImpl;
    }
}
