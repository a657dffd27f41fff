/*
 * Shows an app-open ad through a chain of up to three loads, each tried only when the one before
 * it fails. The outer callback handles the first load, which ConsentDismissListener makes with
 * R.string.openAppID_hf. Its failure loads R.string.openAppID_mf with AppOpenMediumLoadCallback,
 * and that failure loads R.string.openAppID with AppOpenNormalLoadCallback. Whichever stage loads
 * first attaches the shared FullScreenContentCallback and shows the ad over activity. If the last
 * stage also fails, the user sees a toast and splashActivity.openNextScreen() runs.
 */
package app.ads2

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.alrorio.smart.gps.altimeter.altitude.app.R
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * activity is where the ad is shown, and splashActivity supplies the ad-unit strings and, in the
 * last stage, the next screen. ConsentDismissListener passes the same splash activity for both.
 */
class AppOpenLoadCallback(private val activity: Activity,
                          private val splashActivity: SplashDGActivity,
                          private val request: AdRequest,
                          private val callback: FullScreenContentCallback,
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        val errorText = "HighError - " + loadAdError.message
        Log.e("AppOpenSp_1_Failed", errorText)
        // Moves to the next stage with the same request and callback. No stage reloads an earlier
        // unit, so one start makes at most three loads.
        AppOpenAd.load(
            activity, splashActivity.getString(R.string.openAppID_mf), request, AppOpenMediumLoadCallback(
                activity,
                splashActivity,
                request,
                callback
            )
        )
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        super.onAdLoaded(appOpenAd)

        // Called when an app open ad has loaded.
        Log.d("AppOpenSp_1", "High Loaded - " + appOpenAd.responseInfo)
        // The callback is set before show() so that a dismissal or a show failure reaches it. With
        // SplashAdCallback, either one opens the next screen.
        appOpenAd.fullScreenContentCallback = callback
        appOpenAd.show(activity)
    }

    class AppOpenMediumLoadCallback(private val activity: Activity,
                                    private val splashActivity: SplashDGActivity,
                                    private val request: AdRequest,
                                    private val callback: FullScreenContentCallback,
    ) : AppOpenAd.AppOpenAdLoadCallback() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            val errorText = "Medium Error - " + loadAdError.message
            Log.e("AppOpenSp_1_Failed", errorText)
            // AppOpenNormalLoadCallback takes no AdRequest because it starts no further load.
            AppOpenAd.load(
                activity, splashActivity.getString(R.string.openAppID), request, AppOpenNormalLoadCallback(
                    splashActivity,callback,activity))
        }

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            super.onAdLoaded(appOpenAd)

            // Called when an app open ad has loaded.
            Log.d("AppOpenSp_1", "Medium Loaded - " + appOpenAd.responseInfo)
            appOpenAd.fullScreenContentCallback = callback
            appOpenAd.show(activity)
        }

        class AppOpenNormalLoadCallback(private val splashActivity: SplashDGActivity,
                                        private val callback: FullScreenContentCallback,
                                        private val activity: Activity
        ) : AppOpenAd.AppOpenAdLoadCallback() {

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                val errorText = "NormalError - " + loadAdError.message
                Log.e("AppOpenSp_1_Failed", errorText)
                Toast.makeText(splashActivity, "Failed to load Ads", Toast.LENGTH_SHORT).show()
                // This ends the chain, so when no ad loads at all the splash still moves on after
                // the toast.
                splashActivity.openNextScreen()
            }

            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                super.onAdLoaded(appOpenAd)

                // Called when an app open ad has loaded.
                Log.d("AppOpenSp_1", "Normal Loaded - " + appOpenAd.responseInfo)
                appOpenAd.fullScreenContentCallback = callback
                // This uses the same callback as the earlier stages, so dismissal handling is the
                // same whichever stage succeeds.
                appOpenAd.show(activity)
            }
        }
    }
}
