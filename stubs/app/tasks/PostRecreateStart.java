// Stand-in for AndroidX ActivityRecreator's first posted step: marks the token of the activity being recreated.
package app.tasks;

final class PostRecreateStart implements Runnable {
    private final ActivityRecreator.Callbacks callbacks;
    private final Object token;

    PostRecreateStart(ActivityRecreator.Callbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.currentlyRecreatingToken = token;
    }
}
