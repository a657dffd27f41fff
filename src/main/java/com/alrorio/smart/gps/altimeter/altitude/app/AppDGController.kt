/*
 * The Application class. Its companion holds app-wide state that Java and Kotlin both read:
 * instance, appContext, the shared SettingsStore and the flags. onCreate sets instance and
 * appContext, then creates an AppOpenManager. Every ad helper checks isInAppPurchased first:
 * banners and preloads then do nothing, and showInterstitialAd calls the dismissed callback at
 * once so the caller can go on. Interstitials load on demand and show as soon as the load
 * succeeds.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import app.AppOpenManager
import app.ads2.MediumBannerListener
import app.settings.SettingsStore
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** The Application: the purchase flag, the shared settings and the ad calls the screens make. */
class AppDGController : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        AppOpenManager(this)
    }

    companion object {
        @JvmField var instance: AppDGController? = null
        @JvmField var appContext: Context? = null
        /**
         * prefs is created with the class, before onCreate, but it takes a Context on each call,
         * so it works as soon as a context exists.
         */
        @JvmField val prefs = SettingsStore()
        @JvmField var isInAppPurchased = false
        @JvmField var hideLogos = false
        @JvmField var locationSaved = false

        @JvmStatic
        fun buildAdRequest(withTimeout: Boolean): AdRequest {
            val builder = AdRequest.Builder()
            // Caps each HTTP request made for the ad at 5000 ms; when withTimeout is false, the
            // SDK's default timeout applies.
            if (withTimeout) builder.setHttpTimeoutMillis(5000)
            return builder.build()
        }

        /** Banner at the bottom of a screen: the medium-floor unit, then the default one. */
        @JvmStatic
        fun loadBannerAd(container: FrameLayout, activity: Activity) {
            val metrics = activity.resources.displayMetrics
            // Width in dp is pixels divided by density, truncated. For example, 1080 px at density
            // 2.625 gives 411 dp, the width the adaptive size is computed for.
            loadAdaptiveBanner(container, buildAdRequest(true),
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt()))
        }

        @JvmStatic
        fun loadAdaptiveBanner(container: FrameLayout, request: AdRequest, size: AdSize) {
            // Purchased users get no banner: no AdView is created, and the container stays empty.
            if (isInAppPurchased) return
            val adView = AdView(container.context)
            adView.setAdSize(size)
            adView.setAdUnitId(container.context.getString(R.string.admob_banner_mf))
            adView.setAdListener(MediumBannerListener(adView, container, request, size))
            adView.loadAd(request)
        }

        /** Loads the next interstitial ahead of time; nothing is shown. */
        @JvmStatic
        fun prepareAds(activity: Activity, callback: FullScreenContentCallback?) {
            if (isInAppPurchased) return
            InterstitialAd.load(activity, activity.getString(R.string.interstitial), buildAdRequest(true), object : InterstitialAdLoadCallback() {})
        }

        /** Full-screen ad; the callback hears dismissed or failed-to-show whether or not an ad showed. */
        @JvmStatic
        fun showInterstitialAd(activity: Activity, callback: FullScreenContentCallback?) {
            // A null callback is replaced by an empty one, so the later calls need no null checks.
            val done = callback ?: object : FullScreenContentCallback() {}
            if (isInAppPurchased) {
                // The dismissal is reported synchronously, before this method returns, so code
                // placed after the call runs only after the callback.
                done.onAdDismissedFullScreenContent()
                return
            }
            InterstitialAd.load(activity, activity.getString(R.string.interstitial), buildAdRequest(true), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The callback is set before show, so show, dismiss and show-failure events
                    // all reach it.
                    interstitialAd.fullScreenContentCallback = done
                    interstitialAd.show(activity)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A load failure is passed on as a show failure; LoadAdError is a subclass of
                    // AdError, so it fits that method.
                    done.onAdFailedToShowFullScreenContent(loadAdError)
                }
            })
        }

        @JvmStatic
        fun showSplashAd(activity: Activity, callback: FullScreenContentCallback) {
            // The splash path is the same on-demand interstitial, so the same purchase check and
            // callback rules apply.
            showInterstitialAd(activity, callback)
        }
    }
}
