/*
 * Supplies a single Tracker, built on the first request from the ad provider's context and the
 * tracker API.
 */
package app.ads

internal class LazyTrackerHolder(
    androidComponent: AdProvider,
    trackerComponent: TrackerDependencies,
) : TrackerHolder {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build one
     * TrackerImpl.
     */
    private val lazyComponent =
        lazy {
            TrackerImpl(
                contextProvider = AndroidContextProvider(androidComponent.getContext()),
                trackerApi = trackerComponent.trackerApi(),
            )
        }

    override fun getTracker(): Tracker = lazyComponent.value
}
