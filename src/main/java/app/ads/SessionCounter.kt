package app.ads

import android.content.SharedPreferences

class SessionCounter(val prefs: SharedPreferences) {

    var lastUrl: String? = null
    var lastTime: Long = 0

    var firstCount: Int = 0
    var secondCount: Int = 0
    var thirdCount: Int = 0
    var sessionKey: Int = 0

    init {
        // A missing "session_key" entry yields 0.
        sessionKey = prefs.getInt("session_key", 0)
    }

    /**
     * Any type other than these three counts as 0.
     */
    fun getCountFor(adType: AdType): Int {
        if (adType == AdType.Banner) return firstCount
        if (adType == AdType.Interstitial) return secondCount
        if (adType == AdType.NativeAd) return thirdCount
        return 0
    }
}
