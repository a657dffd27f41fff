package app.ui;

import android.os.Handler;

import java.util.TimerTask;

public final class MapRefreshTask extends TimerTask {
    public final MapInfoFragment mapFragment;

    public MapRefreshTask(MapInfoFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void run() {
        Handler handler = mapFragment.handler;
        Runnable runnable = mapFragment.adView;
        handler.post(runnable);
    }
}
