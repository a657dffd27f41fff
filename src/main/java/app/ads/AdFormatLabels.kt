/*
 * Maps a cached ad event to the name of its AdType, with CacheStore reported as a banner.
 */
package app.ads

import adformats.CacheEvent
import adformats.InterstitialEvent
import adformats.RewardedEvent
import adformats.CacheStore

class AdFormatLabels(
    val uiPoster: DelayedTaskRunner
) {
    companion object {
        fun adTypeName(labels: AdFormatLabels, ad: CacheEvent): String {
            // With no else branch, adding a new CacheEvent subtype stops compiling here until it
            // is given a label.
            return when (ad) {
                is InterstitialEvent -> AdType.Interstitial.name
                is RewardedEvent -> AdType.Rewarded.name
                is CacheStore -> AdType.Banner.name
            }
        }
    }
}
