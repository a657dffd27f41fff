/*
 * Forwards a VAST event name from a JSON message to the container's listener, or logs it when no
 * listener is set.
 */
package app.ads

import org.json.JSONObject

class VastTrackingAction(
    private val adContainer: AdContainer,
    private val message: JSONObject?
) : Function0<Unit> {
    /**
     * Handles VAST tracking events from the WebView/JS layer.
     */
    override fun invoke() {
        try {
            // getString throws JSONException when the key is absent, and the catch below logs that
            // case.
            val eventType = message?.getString("event")

            if (eventType != null) {
                val listener = adContainer.eventListener
                if (listener != null) {
                    (listener as VastTracker).trackVastEvent(eventType)
                } else {
                    AdLog.info("JS->Native Track VAST event message: $eventType", null)
                }
            } else {
                // Reached only when message itself is null.
                AdLog.error("Tracking command received but event is missing!", null)
            }
        } catch (e: Exception) {
            AdLog.error("Exception while parsing webview VAST tracking", e)
        }
    }
}
