/*
 * Runs one of several actions on a target object picked by an integer kind, so one Runnable type
 * can be posted for unrelated jobs. Kind 0 recreates an activity; below API 28 it first tries
 * recreateByReflection and falls back to a plain recreate when that returns false. Kind 3 takes an
 * ad render through a chain of checks, each ending with a reported error. Kind 4 either loads an
 * interstitial or leaves the splash screen. The other kinds pass the target to a library entry
 * point.
 */
package app.tasks

import android.app.Activity
import android.os.Build
import aderrors.LoadError
import app.ads.AdLog
import app.ads.BaseAdController
import adsdk.EventTypes
import adsdk.RedirectListener
import adsdk.TrackedEvent
import com.applovin.impl.PendingStepTask
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.alrorio.smart.gps.altimeter.altitude.app.R
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.unity3d.services.ads.operation.load.LoadOperationState
import app.ads2.InterstitialFullScreenCallback
import app.ads2.InterstitialHighFloorLoadCallback

/**
 * The target must have the type its kind expects: Activity for 0, PendingStepTask for 1,
 * MaxNativeAdView for 2, BaseAdController for 3, SplashDGActivity for 4 and LoadOperationState for
 * any other value. A mismatch throws ClassCastException when run executes.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // A finishing activity is left alone, so nothing is recreated while it is being
                // torn down.
                if (activity.isFinishing) return
                val sdk = Build.VERSION.SDK_INT
                val success = when {
                    sdk >= Build.VERSION_CODES.P -> { activity.recreate(); true }
                    else -> recreateByReflection(activity, sdk)
                }
                // A false result from the reflective path, for example because the token field is
                // null, falls back to the ordinary recreate call.
                if (!success) activity.recreate()
            }
            1 -> PendingStepTask.runPending(target as PendingStepTask)
            2 -> MaxNativeAdView.relayout(target as MaxNativeAdView)
            3 -> {
                val controller = target as BaseAdController
                val request = controller.adHolder.appRequest
                // Without a request there is nothing to report an error against, so this case only
                // logs and returns.
                if (request == null) {
                    AdLog.d("Missing app request on render", null)
                    return
                }
                val renderer = controller.renderer
                // The controller becomes the renderer's listener before any check runs, so it is
                // already set for every error report or render below.
                renderer.listener = controller
                if (!renderer.reachability.isNetworkAvailable()) {
                    renderer.reportConnectionError(request, LoadError.Code.INTERNET_UNAVAILABLE_AT_SHOW)
                    return
                }
                val adUnitToShow = request.adUnit
                if (adUnitToShow == null) {
                    renderer.reportShowError(request, LoadError.Code.NO_AD_FOUND)
                    return
                }
                if (!renderer.assetChecker.hasAssets(adUnitToShow)) {
                    renderer.reportShowError(request, LoadError.Code.ASSET_MISSING)
                    return
                }
                // The showStarted flag sends the START event only once per request, even if this
                // case runs again for the same request.
                if (!request.showStarted) {
                    request.showStarted = true
                    renderer.trackEvent(
                        TrackedEvent(EventTypes.Stage.START, "", renderer.adType.typeName, request.location, null, 48)
                    )
                }
                val adUnit = request.adUnit
                // A unit with a redirect is resolved first, with a null markup or null auction
                // data replaced before the call, and the RedirectListener carries the renderer and
                // request on to the next step. Any other unit is rendered directly.
                if (adUnit != null && adUnit.hasRedirect) {
                    val markup = adUnit.markup ?: ""
                    val auctionData = adUnit.auctionData ?: ""
                    val redirectListener = RedirectListener(renderer, request)
                    renderer.redirectResolver.resolve(markup, auctionData,
                        true, redirectListener)
                } else {
                    renderer.render(request)
                }
            }
            4 -> {
                val activity = target as SplashDGActivity
                SplashDGActivity.DEFAULT_VALUE
                // When isInAppPurchased is set, the ad is skipped and openNextScreen runs at once.
                // Otherwise an interstitial loads using the unit id from the interstitial_hf
                // resource, and its load callback holds the full-screen callback, the activity and
                // the request.
                if (!AppDGController.isInAppPurchased) {
                    val fullScreenCallback = InterstitialFullScreenCallback(activity)
                    val request = AdRequest.Builder().build()
                    InterstitialAd.load(
                        activity,
                        activity.getString(R.string.interstitial_hf),
                        request,
                        InterstitialHighFloorLoadCallback(
                            fullScreenCallback,
                            activity,
                            request
                        )
                    )
                } else {
                    activity.openNextScreen()
                }
            }
            else -> LoadOperationState.notifyAdLoaded(target as LoadOperationState)
        }
    }

    // Before API 28 the activity is recreated through reflective hooks when they are available.
    private fun recreateByReflection(activity: Activity, sdk: Int): Boolean {
        // On API 26 and 27 the relaunch method is required, so if it is missing the method returns
        // false before touching anything.
        val oreo = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
        val relaunch = ActivityRecreator.relaunchMethod
        if (oreo && relaunch == null) return false
        // At least one of the two recreate hooks must exist on every level below 28.
        if (ActivityRecreator.recreateHook == null && ActivityRecreator.recreateHookFallback == null) return false
        try {
            // A null token or a null main thread returns false before any lifecycle callbacks are
            // registered.
            val token = ActivityRecreator.tokenField.get(activity) ?: return false
            val mainThread = ActivityRecreator.mainThreadField.get(activity) ?: return false

            val application = activity.application
            val lifecycle = ActivityRecreator.Callbacks(activity)
            application.registerActivityLifecycleCallbacks(lifecycle)
            val mainHandler = ActivityRecreator.mainHandler

            try {
                // The start task is posted before the recreate and the end task is posted in
                // finally, so the end task goes out even when the relaunch or recreate throws.
                mainHandler.post(PostRecreateStart(lifecycle, token))
                try {
                    if (oreo) {
                        // Only on API 26 and 27 is the relaunch method invoked on the main-thread
                        // object with the token; the other levels below 28 call recreate inside
                        // the hooks.
                        relaunch!!.invoke(mainThread, token, null, null, 0, false, null, null, false, false)
                    } else {
                        activity.recreate()
                    }
                } finally {
                    mainHandler.post(PostRecreateEnd(application, lifecycle))
                }
                return true
            } catch (_: Throwable) {
                // A throw while posting or recreating returns false, and run then calls recreate
                // again.
                return false
            }
        } catch (_: Throwable) {
            return false
        }
    }
}
