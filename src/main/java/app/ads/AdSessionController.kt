/*
 * Routes ad-event callbacks onto one shared AdSessionState. Logging, start time, finishing and the
 * timeout go straight to that state. Starting a session and registering obstructions go through
 * its tracker, which must be an OmImpressionTracker or the cast throws. Starting needs a web view
 * in the holder, and registration needs the tracker to hold an unfinished session.
 */
package app.ads

import android.widget.ImageView

class AdSessionController(private val adSession: AdSessionState) : AdEventListener {

    override fun logMessage(message: String) {
        adSession.log(message)
    }

    fun recordStartTime() {
        adSession.startTime = System.currentTimeMillis()
    }

    override fun fireSessionEvent() {
        val holder = adSession.viewHolder
        val webView = holder?.webView
        val type = adSession.type
        // Type 3, or a missing holder or web view, ends the call before the tracker is cast or
        // used.
        if (type == 3 || webView == null) return
        val friendlyObstructions = emptyList<android.view.View>()
        val tracker = adSession.tracker as OmImpressionTracker
        try {
            tracker.startAndLoadSession(type, webView, null, friendlyObstructions)
        } catch (exception: Exception) {
            AdLog.error("OMSDK Session error", exception)
        }
    }

    override fun finishSession() {
        adSession.finish()
    }

    override fun addFriendlyObstruction(view: ImageView?) {
        val tracker = adSession.tracker as OmImpressionTracker
        val sessionHandle = tracker.session ?: return
        val omSession = sessionHandle.bundle.adSession ?: return
        if (omSession.isFinished) return
        val registry = omSession.obstructionRegistry
        // The fixed reason text is checked against the pattern, not the view, and a mismatch
        // throws.
        if (!ObstructionRegistry.REASON_PATTERN.matcher("Industry Icon").matches()) {
            throw IllegalArgumentException("FriendlyObstruction has detailed reason that contains characters not in [a-z][A-Z][0-9] or space")
        }
        // Each view is registered only once.
        val obstructions = registry.obstructions
        // Views are matched by identity with ===, so an equal but distinct view is added again.
        val existing = obstructions.firstOrNull { it.imageWrapper.get() === view }
        if (existing == null) {
            obstructions.add(ImageViewInfo(view))
        }
    }

    fun scheduleTimeout() {
        adSession.scheduler.schedule(
            15_000L,
            SessionTimeout(adSession)
        )
    }
}
