/*
 * Moves the splash on to its next screen when a full-screen ad is dismissed or fails to show.
 * ConsentDismissListener passes it into the app-open chain.
 */
package app.ads2

import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class SplashAdCallback(private val activity: SplashDGActivity) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.openNextScreen()
    }
    override fun onAdDismissedFullScreenContent() {
        activity.openNextScreen()
    }
}
