/*
 * Sends event 9 to the owner's impression, or logs an error when none is set.
 */
package app.ads

/**
 * Notifies the impression that the video has finished.
 */
internal class VideoFinishedTask(private val owner: AdSession) : () -> Unit {

    override fun invoke() {
        try {
            owner.impression?.also {
                (it as AdUnitRenderer).notifyEvent(9)
            } ?: Logger.error("Impression interface is missing in runVideoFinished", null)
        } catch (exception: Exception) {
            // A failed cast or an error from notifyEvent is logged here, not rethrown.
            Logger.exception("Invalid buffer end command", exception)
        }
    }

}
