// Stand-in for the ad SDK's WebView template side: containers and renderers that keep what the commands hand them.
package app.ads

import android.content.Context
import org.json.JSONObject

open class AdContainer(val context: Context) {
    var impression: Any? = null
    var eventListener: Any? = null
    var totalDuration = 0f

    open fun reportError(error: JSONObject) = AdLog.error("JS->Native error: $error", null)
}

class AdPayload(val content: JSONObject)

object AdPayloadParser {
    fun parse(json: JSONObject) = AdPayload(json)
}

fun interface ImpressionHandler {
    fun setOrientation(allowChange: Boolean, orientation: String)
}

fun interface VastTracker {
    fun trackVastEvent(event: String)
}

fun interface VideoProtocol {
    fun playVideo()
}

internal class JsBridge(val ad: JsAd?) {
    companion object {
        fun logMessage(prefix: String, message: JSONObject) = AdLog.d(prefix + message)
    }
}

internal class JsAd(val error: ShownAd?)

internal class ShownAd(val config: AdParameters) {
    var showing = true

    fun isShowing() = showing

    fun close() {
        showing = false
    }
}

class AdErrorListener(var callback: Any? = null)

class AdWebViewClient(val renderer: WebRenderer?)

open class WebRenderer(val config: Any?) {
    open fun render(content: JSONObject, config: Any?) = AdLog.d("Render $content")
}

class AdImpression(val renderer: AdUnitRenderer?)
