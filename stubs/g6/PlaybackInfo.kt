// Stand-in for ExoPlayer's PlaybackInfo (package-private in the served 2.14.2): the track selection a tracks-changed event reports.
package g6

import com.google.android.exoplayer2.source.TrackGroupArray

class PlaybackInfo(@JvmField val trackSelectorResult: TrackSelectorResult) {
    class TrackSelectorResult(@JvmField val tracks: TrackGroupArray)
}
