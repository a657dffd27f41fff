/*
 * When applied to view callbacks, delivers the stored error for this ad ID, then logs the failure.
 */
package app.ads

import errors.LoadError

class ImpressionClickErrorHandler(
    val adId: String,
    private val error: LoadError.ErrorType,
    private val logger: AdLogger
    ) : (AdViewCallbacks) -> Unit {
    override fun invoke(adViewCallback: AdViewCallbacks) {
        adViewCallback.onError(error, adId)
        logger.log("Impression click callback for: $adId failed with error: $error")
    }
}
