// Stand-in for AndroidX ActivityRecreator's last posted step: unregisters the recreation's lifecycle callbacks.
package app.tasks;

import android.app.Application;

final class PostRecreateEnd implements Runnable {
    private final Application application;
    private final ActivityRecreator.Callbacks callbacks;

    PostRecreateEnd(Application application, ActivityRecreator.Callbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
