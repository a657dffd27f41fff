package app.ads2

import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * A dismissal and a show failure both open the next screen.
 */
class InterstitialFullScreenCallback(private val activity: SplashDGActivity) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        super.onAdDismissedFullScreenContent()
        activity.openNextScreen()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when ad fails to show.
        super.onAdFailedToShowFullScreenContent(adError)
        activity.openNextScreen()
    }

}
