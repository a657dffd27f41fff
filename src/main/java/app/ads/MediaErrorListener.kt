/*
 * Logs MediaPlayer errors and, when the controller is active, has it handle the failure.
 */
package app.ads

import android.media.MediaPlayer

class MediaErrorListener(
    private val videoPlayer: MediaPlayerController
) : MediaPlayer.OnErrorListener {

    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        val error = "error: $what extra: $extra"
        AdLog.error("MediaPlayer error: $error", null)
        if (videoPlayer.isActive) {
            videoPlayer.handleError()
        }
        // Returning true marks the error handled, so OnCompletionListener is not called.
        return true
    }
}
