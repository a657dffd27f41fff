/*
 * Watches a content change and reads the music stream volume as a fraction from 0 to 1. When the
 * reading differs from the last one, it is stored on the AudioVolumeTracker target. It is also
 * sent to every registered session's web view through the setDeviceVolume script call. onChange
 * drives this flow: getCurrentVolume, compare, then pushVolumeToTarget.
 */
package app.ads;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import audio.VolumeListener;

public final class VolumeObserver extends ContentObserver
{
    public float lastVolume;
    public final Context context;
    public final AudioManager audioManager;
    public final VolumeListener volumeListener;
    public final Registrable target;

    public VolumeObserver(Handler handler, Context context, VolumeListener volumeListener, AudioVolumeTracker target)
    {
        super(handler);
        this.context = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeListener = volumeListener;
        this.target = target;
    }

    public final float getCurrentVolume()
    {
        // For example, a music volume of 7 out of 15 gives about 0.467.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Throws NullPointerException if no volume listener was given.
        volumeListener.getClass();
        float volumeValue;
        // A zero maximum would divide by zero and a muted stream reads 0, so both cases yield 0.
        if(maxVolume > 0 && streamVolume > 0)
            volumeValue = (float)streamVolume / maxVolume;
        else
            volumeValue = 0.0F;
        // Caps any ratio above 1 at 1.
        return Math.min(1.0F, volumeValue);
    }

    public final void pushVolumeToTarget()
    {
        float volume = lastVolume;
        // The target must be an AudioVolumeTracker, or this cast throws.
        AudioVolumeTracker tracker = (AudioVolumeTracker)target;
        tracker.volume = volume;
        // Falls back to the shared SessionRegistry the first time through.
        if(tracker.sessionRegistry == null)
            tracker.sessionRegistry = SessionRegistry.INSTANCE;
        // notify every active session's web view of the new volume
        for(AdSession session : tracker.sessionRegistry.getSessions())
        {
            SessionBridge bridge = session.bridge;
            ScriptInvoker.INSTANCE.invoke(bridge.getWebView(), "setDeviceVolume", volume, bridge.sessionId);
        }
    }

    @Override
    public final void onChange(boolean flag)
    {
        super.onChange(flag);
        flag = false;
        float currentVolume = getCurrentVolume();
        // lastVolume starts at 0, so a first reading of 0 pushes nothing.
        if(currentVolume != lastVolume)
            flag = true;
        if(flag)
        {
            lastVolume = currentVolume;
            pushVolumeToTarget();
        }
    }
}
