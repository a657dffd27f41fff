package app.ads

import org.json.JSONObject

/**
 * Handles an error message reported by the Javascript side.
 *
 * @property adapter        The [JsBridge] that received the error.
 * @property errorMessage   The [JSONObject] describing the error.
 ***/
internal class JsErrorHandler(
    private val adapter: JsBridge,
    private val errorMessage: JSONObject,
) : Function0<Unit> {
    override fun invoke(): Unit = with(adapter) {

        SdkLog.error("Javascript Error occurred $errorMessage", null)

        // Exceptions thrown below are caught and only logged as a warning, not rethrown.
        try {
            // With no ad, handling stops here and the message never reaches logMessage.
            val adContainer = ad ?: return@with SdkLog.error("Impression interface is missing in error", null)
            adContainer.error?.run {
                // Close the ad if it is showing and of the type closed on error
                if (isShowing() && config.adType == AdType.CloseOnError)
                    close()
            }
            JsBridge.logMessage("JS->Native Error message: ", errorMessage)
        } catch (e: Exception) {
            SdkLog.warning("Error message is empty", null)
        }
    }
}
