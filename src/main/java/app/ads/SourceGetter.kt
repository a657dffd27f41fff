/*
 * Adapts the tracker component API into a function that returns its TrackerClient.
 */
package app.ads

class SourceGetter(private val source: TrackerComponentApi) : Function0<TrackerClient> {
    override fun invoke(): TrackerClient {
        return source.get()
    }
}
