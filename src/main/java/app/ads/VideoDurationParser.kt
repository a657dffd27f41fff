package app.ads

import org.json.JSONObject

class VideoDurationParser(val adapter: AdContainer, val payload: JSONObject?) : Function0<Any> {
    override fun invoke(): Any {
        // A null payload or a missing or non-numeric "duration" gives 0; 12.5 s becomes 12500 ms.
        try {
            // Parse the duration property from the JSON payload with default fallback of 0.0
            val durationInSeconds = payload?.optDouble("duration", 0.0)?.toFloat() ?: 0f

            // Convert seconds to milliseconds
            val durationInMilliseconds = durationInSeconds * 1000

            AdLog.debug("######### JS->Native Video total player duration" + durationInMilliseconds, null)

            // Store the total duration in the adapter
            adapter.totalDuration = durationInMilliseconds

            // Update the impression's playback with the total duration
            val impression = adapter.impression
            // The impression must be an AdUnitRenderer; with null observers the playback is left
            // unchanged.
            if (impression != null) {
                (impression as AdUnitRenderer).observers?.let { it.view.playback.totalDuration = durationInMilliseconds }
            } else {
                AdLog.debug("Impression interface is missing in totalVideoDuration", null)
            }
        } catch (e: Exception) {
            // Handle any parsing errors
            adapter.reportError(JSONObject().put("message", "Parsing exception unknown field for total player duration: $e"))
        }
        // Always returns Unit; parse failures go to reportError instead of being thrown.
        return Unit
    }
}
