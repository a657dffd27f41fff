/*
 * Shows an interstitial through a chain of up to three loads, each tried only when the one before
 * it fails. A failure in InterstitialHighFloorLoadCallback loads R.string.interstitial_mf with
 * InterstitialMediumLoadCallback. Its failure loads R.string.interstitial with
 * InterstitialNormalLoadCallback, whose failure shows a toast and opens the next screen. Every
 * stage that loads attaches the one shared FullScreenContentCallback and shows the ad on the
 * splash activity.
 */
package app.ads2

import android.util.Log
import android.widget.Toast
import com.alrorio.smart.gps.altimeter.altitude.app.R
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * callback and request pass unchanged down the chain, so every stage shows the ad with the same
 * full-screen handling and request settings.
 */
class InterstitialHighFloorLoadCallback(private val callback: FullScreenContentCallback,
                                        private val activity: SplashDGActivity,
                                        private val request: AdRequest) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.e("779_interHighFloor_", loadAdError.message)
        // The request is reused here rather than rebuilt, so any options set on it carry into the
        // second load.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_mf), request,
        InterstitialMediumLoadCallback(callback, activity, request))
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Log.d("779_interHighFloor_", "onAdLoaded")
        // The callback is attached before show() so that a dismissal or a show failure is reported
        // to it. With InterstitialFullScreenCallback, both cases open the next screen.
        interstitialAd.fullScreenContentCallback = callback
        interstitialAd.show(activity)
    }

    class InterstitialMediumLoadCallback(private val callback: FullScreenContentCallback,
                                         private val activity: SplashDGActivity,
                                         private val request: AdRequest) : InterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.i("779_interMediumFloor_", loadAdError.message)
            // This is the last fallback load. InterstitialNormalLoadCallback gets no request
            // because it loads nothing further.
            InterstitialAd.load(activity, activity.getString(R.string.interstitial), request,
                InterstitialNormalLoadCallback(callback, activity))
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.i("779_interMediumFloor_", "onAdLoaded")
            interstitialAd.fullScreenContentCallback = callback
            interstitialAd.show(activity)
        }

        class InterstitialNormalLoadCallback(private val callback: FullScreenContentCallback,
                                             private val activity: SplashDGActivity) : InterstitialAdLoadCallback() {

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i("779_interNormal_", loadAdError.message)
                Toast.makeText(activity, "No ads available", Toast.LENGTH_SHORT).show()
                // Even with no ad from any stage, the user is not left on the splash: a toast is
                // shown, then the next screen opens.
                activity.openNextScreen()
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.i("779_interNormal_", "onAdLoaded")
                interstitialAd.fullScreenContentCallback = callback
                interstitialAd.show(activity)
            }
        }
    }
}
