// Stand-in for Unity Ads' load operation state: a placement and its listener, told when the ad has loaded.
package com.unity3d.services.ads.operation.load

class LoadOperationState(val placementId: String, private val onAdLoaded: (String) -> Unit) {
    companion object {
        @JvmStatic
        fun notifyAdLoaded(state: LoadOperationState) = state.onAdLoaded(state.placementId)
    }
}
