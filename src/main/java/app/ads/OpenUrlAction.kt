/*
 * Parses a payload from the JSON and opens it through the impression's click handler. A missing
 * impression produces only a warning, and any exception is logged rather than rethrown.
 */
package app.ads

import android.content.ActivityNotFoundException
import org.json.JSONObject

class OpenUrlAction(private val adUnit: AdContainer, val json: JSONObject) : () -> Unit {
  override fun invoke() {
    try {
      val impression = adUnit.impression
      if (impression != null) {
        val payload = AdPayloadParser.parse(json)
        // If the impression is not an AdUnitRenderer, this cast throws, and the generic catch
        // below logs the failure.
        val renderer = impression as AdUnitRenderer
        // If the click handler or the url handler is null, nothing is opened.
        renderer.clickHandler?.urlHandler?.openUrl(payload)
      } else {
        AdLog.warning("Impression interface is missing in openUrl", null)
      }
    } catch (e: ActivityNotFoundException) {
      AdLog.error("ActivityNotFoundException occured when opening a url in a browser", e)
    } catch (e: Exception) {
      AdLog.error("Exception while opening a browser view with MRAID url", e)
    }
  }
}
