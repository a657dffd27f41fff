/*
 * Timer task that posts the fragment's refreshRunnable to its handler, moving each run off the
 * timer's thread.
 */
package app.ui;


import java.util.TimerTask;

public final class MapRefreshTask extends TimerTask {
    public final MapInfoFragment mapFragment;

    public MapRefreshTask(MapInfoFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void run() {
        mapFragment.handler.post(mapFragment.refreshRunnable);
    }
}
