/*
 * Keeps in-memory ad session state: the last URL and time, plus per-type display counters. Only
 * the session key is read from SharedPreferences at construction; the other fields start at null
 * or zero.
 */
package app.ads

import android.content.SharedPreferences

class SessionCounter(val prefs: SharedPreferences) {

    var lastUrl: String? = null
    var lastTime: Long = 0

    var bannerCount: Int = 0
    var interstitialCount: Int = 0
    var nativeAdCount: Int = 0
    var sessionKey: Int = 0

    init {
        sessionKey = prefs.getInt("session_key", 0)
    }

    /**
     * Returns the counter that matches the ad type, or 0 for any type without a counter.
     */
    fun getCountFor(adType: AdType): Int {
        if (adType == AdType.Banner) return bannerCount
        if (adType == AdType.Interstitial) return interstitialCount
        if (adType == AdType.NativeAd) return nativeAdCount
        return 0
    }
}
