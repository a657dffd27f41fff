// Stand-in for the ad SDK's show path: a held request, its ad unit, and a renderer whose network, asset and redirect checks are given to it; it keeps what it tracks and renders and reports errors to its listener.
package adsdk

import aderrors.LoadError
import app.ads.BaseAdController

class AdHolder(var appRequest: AdShowRequest?)

class AdShowRequest(val location: String, var adUnit: AdMarkup?) {
    var showStarted = false
}

class AdMarkup(val hasRedirect: Boolean, var markup: String?, val auctionData: String?)

enum class AdType(val typeName: String) { INTERSTITIAL("Interstitial"), REWARDED("Rewarded"), BANNER("Banner") }

fun interface Reachability {
    fun isNetworkAvailable(): Boolean
}

fun interface AssetChecker {
    fun hasAssets(adUnit: AdMarkup): Boolean
}

fun interface RedirectResolver {
    fun resolve(markup: String, auctionData: String, followRedirects: Boolean, listener: RedirectListener)
}

class AdRenderer(
    val adType: AdType,
    val reachability: Reachability,
    val assetChecker: AssetChecker,
    val redirectResolver: RedirectResolver,
) {
    var listener: BaseAdController? = null
    val trackedEvents = ArrayList<TrackedEvent>()
    val rendered = ArrayList<AdShowRequest>()

    fun reportConnectionError(request: AdShowRequest, code: LoadError.Code) {
        listener?.onShowError(request, code)
    }

    fun reportShowError(request: AdShowRequest, code: LoadError.Code) {
        listener?.onShowError(request, code)
    }

    fun trackEvent(event: TrackedEvent) {
        trackedEvents.add(event)
    }

    fun render(request: AdShowRequest) {
        rendered.add(request)
    }
}

class RedirectListener(private val renderer: AdRenderer, private val request: AdShowRequest) {
    fun onResolved(markup: String) {
        request.adUnit?.markup = markup
        renderer.render(request)
    }

    fun onFailed(code: LoadError.Code) = renderer.reportShowError(request, code)
}
