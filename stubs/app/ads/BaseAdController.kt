// Stand-in for the ad SDK's ad controller as the show step reads it: the held request, its renderer, and the last show error reported to it.
package app.ads

import aderrors.LoadError
import adsdk.AdHolder
import adsdk.AdRenderer
import adsdk.AdShowRequest

open class BaseAdController(val adHolder: AdHolder, val renderer: AdRenderer) {
    var lastShowError: LoadError.Code? = null
        private set

    open fun onShowError(request: AdShowRequest, code: LoadError.Code) {
        lastShowError = code
        AdLog.d("Show failed at ${request.location}: $code")
    }
}
