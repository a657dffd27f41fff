package room;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import trip.history.TripDao;

public abstract class HistoryDatabase extends RoomDatabase {
    public static HistoryDatabase instance;
    /**
     * When onCreate() runs, it creates the DAO on the shared instance through DaoWarmupTask, so the
     * instance must already be assigned by then.
     */
    public static final RoomDatabase.Callback openCallback = new RoomDatabase.Callback() {
        @Override
        public final void onCreate(@NonNull SupportSQLiteDatabase db) {
            new DaoWarmupTask(HistoryDatabase.instance).execute(new Void[0]);
        }
    };

    // Obtains the DAO on construction; the background work itself does nothing.
    public static final class DaoWarmupTask extends AsyncTask<Void, Void, Void> {
        /**
         * The constructor runs on the creating thread, so the DAO is built there before execute()
         * queues the empty background step.
         */
        public DaoWarmupTask(HistoryDatabase historyDatabase) {
            historyDatabase.getHistoryDao();
        }

        @Override
        public final Void doInBackground(Void[] params) {
            return null;
        }
    }

    public abstract TripDao getHistoryDao();
}
