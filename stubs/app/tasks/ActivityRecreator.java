// Stand-in for AndroidX's ActivityRecreator hooks (package-private there): the Activity and ActivityThread members an old platform's recreate goes through, looked up by reflection, null where absent.
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

final class ActivityRecreator {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final Field mainThreadField = field("mMainThread");
    static final Field tokenField = field("mToken");
    static final Method recreateHook = method("performStopActivity", IBinder.class, boolean.class, String.class);
    static final Method recreateHookFallback = method("performStopActivity", IBinder.class, boolean.class);
    static final Method relaunchMethod = method("requestRelaunchActivity", IBinder.class, List.class, List.class,
            int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);

    private ActivityRecreator() {
    }

    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Follows the activity being recreated until it is destroyed. */
    static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        Activity activity;
        Object currentlyRecreatingToken;

        Callbacks(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        /**
         * Start, pause and save-state events do nothing here; in AndroidX these callbacks note
         * when the activity starts and, on a pause after its destruction, queue the stop call
         * through the hooks above, and destruction also sets a flag.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (this.activity == activity) {
                this.activity = null;
            }
        }
    }
}
