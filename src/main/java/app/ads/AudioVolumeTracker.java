/*
 * Keeps the last device volume pushed by VolumeObserver together with session and listener
 * registries. It reacts to foreground changes by starting the ViewTreeScanner tick loop or
 * stopping it. A single shared instance is built on the first getInstance call.
 */
package app.ads;

import android.os.Handler;

import db.SessionHolder;
import listeners.ListenerRegistry;

public final class AudioVolumeTracker
        implements ActivityForegroundTracker.ForegroundListener, Registrable
{
    public static AudioVolumeTracker instance;

    /**
     * Starts at 0 and is overwritten by VolumeObserver.pushVolumeToTarget.
     */
    public float volume;

    public final SessionHolder sessionHolder;
    public SessionRegistry sessionRegistry;

    public VolumeObserver volumeObserver;

    public final ListenerRegistry listenerRegistry;

    public AudioVolumeTracker(SessionHolder sessionHolder, ListenerRegistry listenerRegistry)
    {
        volume = 0.0F;
        this.sessionHolder = sessionHolder;
        this.listenerRegistry = listenerRegistry;
    }

    /**
     * Fresh registries are built only on the first call; later calls return the same object.
     */
    public static AudioVolumeTracker getInstance() {
        if (AudioVolumeTracker.instance == null) {
            ListenerRegistry listenerRegistry = new ListenerRegistry();
            SessionHolder sessionHolder = new SessionHolder();
            instance = new AudioVolumeTracker(sessionHolder, listenerRegistry);
        }
        return AudioVolumeTracker.instance;
    }

    @Override
    public final void onForegroundChanged(boolean isForeground)
    {
        if(isForeground)
        {
            ViewTreeScanner.start();
        } else
        {
            // Removing the pending tick and clearing the handler stops the loop; a second
            // background report finds the handler null and does nothing.
            Handler handler;
            if((handler = ViewTreeScanner.handler) != null)
            {
                handler.removeCallbacks(ViewTreeScanner.tickRunnable);
                ViewTreeScanner.handler = null;
            }
        }
    }
}
