/*
 * Treats playback within 5% of the duration as complete; otherwise reports a stop.
 */
package app.ads

import android.media.MediaPlayer

class VideoCompletionListener(private val owner: MediaPlayerController) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        // Duration 20000 gives threshold 19000; a null listener means nothing is called.
        if (owner.playbackPosition >= (mp.duration - (mp.duration * 0.05))) {
            owner.listener?.onComplete()
        } else {
            owner.onPlaybackStopped()
        }
    }
}
