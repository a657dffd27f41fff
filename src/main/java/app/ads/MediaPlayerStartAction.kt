/*
 * Starts the controller's media player each time this action is invoked.
 */
package app.ads

class MediaPlayerStartAction(private val receiver: MediaPlayerController) : () -> Unit {
  override fun invoke() {
    receiver.startMediaPlayer()
  }
}
