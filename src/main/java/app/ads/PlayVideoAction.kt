/*
 * Asks the current impression's renderer to start video playback, logging rather than throwing on
 * failure.
 */
package app.ads

internal class PlayVideoAction(private val host: AdSession) : Function0<Unit> {
    override fun invoke() {
        host.getImpression()?.let { impression ->
            (impression as AdImpression).renderer?.let { renderer ->
                try {
                    (renderer.session.state as VideoProtocol).playVideo()
                } catch (e: Exception) {
                    // Catches a session state that is not a VideoProtocol and any error from
                    // playVideo.
                    AdLog.error("Invalid play video command", e)
                }
            }
            // Keeps the outer let non-null so that the warning logs only when there is no
            // impression.
            Unit
        } ?: AdLog.warning("Impression interface is missing in template play video", null)
    }
}
