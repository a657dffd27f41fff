package room;

import android.os.AsyncTask;

import trip.history.TripDao;

import w1.i_2;

public abstract class HistoryDatabase extends i_2 {
    public static HistoryDatabase instance;
    /**
     * When a() runs, it creates the DAO on the shared instance through DaoWarmupTask, so the
     * instance must already be assigned by then.
     */
    public static final i_2.b_2 openCallback = new i_2.b_2() {
        @Override
        public final void a() {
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
