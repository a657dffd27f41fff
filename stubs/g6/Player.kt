// Stand-in for ExoPlayer's Player listener as the code calls it: tracks changed, with one value (the served 2.14.2 passes two).
package g6

import com.google.android.exoplayer2.source.TrackGroupArray

interface Player {
    interface EventListener {
        /**
         * Abstract here, so every implementer must override it, while ExoPlayer's listener methods
         * have empty defaults.
         */
        fun onTracksChanged(tracks: TrackGroupArray)
    }
}
