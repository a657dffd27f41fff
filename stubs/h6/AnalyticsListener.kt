// Stand-in for ExoPlayer's AnalyticsListener as the code calls it: two callbacks without the EventTime the served 2.14.2 passes.
package h6

interface AnalyticsListener {
    fun onSeekStarted() {}

    fun onPlayerReleased() {}
}
