/*
 * Tracks whether the app is in the foreground from activity start and stop callbacks. Each change
 * goes first to the overridable onForegroundChanged hook and then to the optional listener.
 * Starting any activity marks the app foreground. Stopping one asks the process memory state
 * whether it is still foreground, and shouldTreatAsForeground can override that answer. The state
 * flag changes even while listenerEnabled is false, but then nobody is told.
 */
package app.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    /**
     * Optional; a null listener is skipped while the hook still runs.
     */
    public ForegroundListener foregroundListener;

    public boolean isForeground = false;

    public boolean listenerEnabled;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public final void onActivityDestroyed(Activity activity)
    {
    }

    @Override
    public final void onActivityPaused(Activity activity)
    {
    }

    @Override
    public final void onActivityResumed(Activity activity)
    {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public final void onActivityStarted(Activity activity)
    {
        // Only the first start after a background period notifies; later starts while already
        // foreground do nothing.
        if(!isForeground)
        {
            isForeground = true;
            if(listenerEnabled)
            {
                onForegroundChanged(isForeground);
                if(foregroundListener != null)
                    foregroundListener.onForegroundChanged(isForeground);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity)
    {
        // The process importance decides the state, rather than a count of started activities, so
        // it is read again on every stop.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        boolean isAppForeground = (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || shouldTreatAsForeground());
        if(isForeground != isAppForeground)
        {
            isForeground = isAppForeground;
            if(listenerEnabled)
            {
                onForegroundChanged(isForeground);
                if(foregroundListener != null)
                    foregroundListener.onForegroundChanged(isForeground);
            }
        }
    }

    public interface ForegroundListener
    {
        void onForegroundChanged(boolean isForeground);
    }

    public void onForegroundChanged(boolean isForeground)
    {
    }

    /**
     * Subclasses can return true to keep the app counted as foreground when the process importance
     * says otherwise.
     */
    public boolean shouldTreatAsForeground()
    {
        return false;
    }
}
