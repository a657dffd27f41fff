/*
 * Turns an ad unit's completion callbacks into network requests. onAdCompleted sends a
 * RewardRequest through the renderer's controller for rewarded units. onVideoComplete builds an
 * ImpressionRequest for the video-complete endpoint from the unit's fields and the shared
 * CompleteRequest, then hands it to that object's sender.
 */
package app.ads

import network.UrlFactory
import network.UrlHelper

/**
 * Reports the completion events of an ad unit.
 */
class AdUnitEvents(
    val adUnit: AdUnit,
    val adType: AdType,
    val completeRequest: CompleteRequest,
    val adUnitRendererImpressionCallback: ImpressionCallback
) : AdEventListener {

    /**
     * Interstitial completion only logs an error and sends nothing; only Rewarded sends a reward
     * request.
     */
    override fun onAdCompleted() {
        when (adType) {
            AdType.Interstitial -> {
                AdLog.error("didCompleteInterstitial delegate used to be sent here", null)
            }
            AdType.Rewarded -> {
                val adName = adUnit.name
                val rewardAmount = adUnit.reward
                // The reward request needs the renderer's controller; when that controller is
                // null, nothing is sent.
                val controller = (adUnitRendererImpressionCallback as AdUnitRenderer).controller
                if (controller != null) {
                    controller.networkService.sender.beginLoad(
                        RewardRequest(rewardAmount, controller.adFormat, controller.mediation, adName)
                    )
                }
            }
            else -> {}
        }
    }

    override fun onVideoComplete(location: String, playbackMs: Float?, durationMs: Float?) {
        val adId = adUnit.adId
        val creative = adUnit.cgn
        val currencyName = adUnit.rewardCurrency
        val rewardValue = adUnit.reward

        // A fresh listener is assigned on each call, replacing any listener already set on the
        // shared completeRequest.
        completeRequest.requestListener = RequestListener()

        // The endpoint is split into a base URL and a path for the request.
        val endpoint = completeRequest.urlFactory.buildForRequest(UrlFactory.ImpressionKind.VIDEO_COMPLETE)
        val request = ImpressionRequest(
            UrlHelper.baseUrl(endpoint),
            endpoint.path,
            completeRequest.requestBodyBuilder.build(),
            3,
            completeRequest,
            completeRequest.eventTracker
        )

        request.noteHeader("location", location)
        request.noteHeader("reward", rewardValue)
        request.noteHeader("currency-name", currencyName)
        request.noteHeader("ad_id", adId)
        // force_close is always false on this path.
        request.noteHeader("force_close", false)
        request.noteHeader("cgn", creative)

        // Timing headers are added only when both playback and duration are known; the
        // milliseconds are converted to seconds, so 15000 becomes 15.0.
        playbackMs?.let { playback ->
            durationMs?.let { total ->
                request.noteHeader("total_time", total / 1000f)
                request.noteHeader("playback_time", playback / 1000f)
                AdLog.debug("TotalDuration: $durationMs PlaybackTime: $playbackMs", null)
            }
        }

        completeRequest.sender.beginLoad(request)
    }

    class RequestListener : Tagged
}
