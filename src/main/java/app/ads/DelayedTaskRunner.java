/*
 * Runs Kotlin no-argument blocks, either after a delay in milliseconds or through runWhenReady.
 */
package app.ads;

public interface DelayedTaskRunner {
    void runAfterDelay(long delayMillis, kotlin.jvm.functions.Function0<kotlin.Unit> block);

    void runWhenReady(kotlin.jvm.functions.Function0<kotlin.Unit> block);
}
