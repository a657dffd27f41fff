/*
 * Tells the owner the ad was shown, then logs success along with the URL, which may be null.
 */
package app.ads

class UrlImpressionCallback(
    private val adLogger: AdLogger,
    private val url: String?
) : (AdViewCallbacks) -> Unit {
    override fun invoke(owner: AdViewCallbacks) {
        owner.onShown()
        adLogger.log("Url impression callback success: $url")
    }
}
