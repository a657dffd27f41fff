package app.ads;

/**
 * Schedules blocks to run either after a delay or once ready.
 */
public interface DelayedTaskRunner {
    void runAfterDelay(long delayMillis, functions.Function0<lang.Unit> block);

    void runWhenReady(functions.Function0<lang.Unit> block);
}
