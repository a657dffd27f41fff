package app.ui;

import android.os.Handler;

import java.util.TimerTask;

public final class MapRefreshTask extends TimerTask {
    public final LocationInfoFragment mapFragment;

    public MapRefreshTask(LocationInfoFragment locationInfoFragment) {
        this.mapFragment = locationInfoFragment;
    }

    @Override
    public final void run() {
        Handler handler = mapFragment.handler;
        Runnable runnable = mapFragment.adView;
        handler.post(runnable);
    }
}
