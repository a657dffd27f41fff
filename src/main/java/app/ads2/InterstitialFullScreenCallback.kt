package app.ads2

import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Only a show failure opens the next screen. A dismissal just calls super and does not move on
 * from the splash.
 */
class InterstitialFullScreenCallback(private val activity: SplashDGActivity) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        super.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when ad fails to show.
        super.onAdFailedToShowFullScreenContent(adError)
        activity.openNextScreen()
    }

}
