/*
 * Reads orientation settings from optional JSON parameters and applies them to the container's
 * current impression. Rotation is allowed and the forced orientation is "none" unless the
 * parameters say otherwise.
 */
package app.ads

import org.json.JSONObject

class SetOrientationCommand(
    private val adContainer: AdContainer,
    private val params: JSONObject?
) : () -> Unit {
    override fun invoke() {
        var allow = true
        var orientation = "none"
        // Any exception, including a failed cast of the impression, is logged as an invalid
        // command and not rethrown.
        try {
            if (params != null) {
                allow = params.optBoolean("allowOrientationChange", true)
            }
            if (params != null) {
                orientation = params.optString("forceOrientation", "none")
            }
            val impression = adContainer.impression
            // With no impression, the parsed values are discarded and only a warning is logged.
            if (impression != null) {
                (impression as ImpressionHandler).setOrientation(allow, orientation)
            } else {
                AdLog.warn("Impression interface is missing in setOrientation", null)
            }
        } catch (e: Exception) {
            AdLog.error("Invalid set orientation command", null)
        }
    }
}
