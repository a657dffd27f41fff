/*
 * Routes process lifecycle events to AppOpenManager. Only a non-onAny ON_RESUME reaches
 * onActivityResumed(); every other event is ignored.
 */
package app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter for the lifecycle.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  public final AppOpenManager appOpenManager;

  public AppOpenManager_LifecycleAdapter(final AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  @Override
  public void callMethods(final LifecycleOwner owner, final Lifecycle.Event event, final boolean onAny,
      final MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    // The manager has no ON_ANY handler, so the onAny pass has nothing to call.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (hasLogger) {
        // Skip the call if it was already dispatched for this event
        boolean wasCalled = !logger.approveCall("onActivityResumed", 1);
        if (wasCalled) {
          return;
        }
      }
      appOpenManager.onActivityResumed();
      return;
    }
  }
}
