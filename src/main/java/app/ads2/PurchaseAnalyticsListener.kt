/*
 * Serves two unrelated callbacks and picks its behaviour by what target is. As a purchases
 * listener, it looks for an in-app "remove_ads" purchase and updates "isLifeTimeMemberShip",
 * "is_in_app_purchased" and AppDGController.isInAppPurchased. When no in-app purchase stays
 * recorded, it then queries "subs" purchases through PurchaseRestoreListener, passing along the
 * same Ref.BooleanRef. As a deferred handler, it registers a Crashlytics analytics listener once
 * the analytics connector arrives. It then points an AnalyticsDeferredProxy at a new breadcrumb
 * receiver and a blocking event logger.
 */
package app.ads2

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.CrashlyticsAnalyticsListener
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver
import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

/**
 * target is cast to SplashDGActivity in onQueryPurchasesResponse() and to AnalyticsDeferredProxy in
 * handle(), so it must match the callback in use.
 */
class PurchaseAnalyticsListener(private val target: Any?) : PurchasesResponseListener,
    Deferred.DeferredHandler<Any?> {
    /**
     * Only response code 0 (OK) does anything; any other code leaves the preferences and the
     * global flag as they were.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase?>) {
        val splashActivity = target as SplashDGActivity
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            // A Ref.BooleanRef is used instead of a local var so that the same holder can be
            // handed to PurchaseRestoreListener, which resets and refills it.
            val isPurchased = Ref.BooleanRef()
            for (purchase in purchasesList) {
                // Only the first product id of each purchase is compared. A purchase whose
                // "remove_ads" entry is not first does not count.
                if (purchase!!.products[0] != null) {
                    if (purchase.products[0] == "remove_ads") {
                        splashActivity.handlePurchase2(purchase)
                        isPurchased.element = true
                    }
                }
            }
            // Lifetime membership is true only when "remove_ads" was found and
            // "is_in_app_purchased" reads true after handlePurchase2. For example, found but
            // stored false gives false.
            splashActivity.prefs.setBoolean(
                splashActivity.context, "isLifeTimeMemberShip",
                if (isPurchased.element &&
                    splashActivity.prefs.getBoolean(splashActivity.context,
                        "is_in_app_purchased")) true else false)
            // With no "remove_ads" purchase, both the stored flag and AppDGController.isInAppPurchased
            // are cleared.
            if (!isPurchased.element) {
                splashActivity.prefs.setBoolean(splashActivity.context, "is_in_app_purchased", false)
                AppDGController.isInAppPurchased = false
            }
            // The flag is read after the clear above, so when no "remove_ads" purchase was found
            // the subscription query follows.
            if (!splashActivity.prefs.getBoolean(splashActivity.context, "is_in_app_purchased")) {
                // Check the subscriptions when no in-app purchase is active.
                val billingClient = splashActivity.billingClient2!!
                val queryParams = QueryPurchasesParams.newBuilder()
                queryParams.setProductType("subs")
                billingClient.queryPurchasesAsync(
                    queryParams.build(),
                    PurchaseRestoreListener(isPurchased, splashActivity)
                )
            }
        }
    }

    override fun handle(provider: Provider<Any?>) {
        // If this instance was built for the billing callback, this cast throws a
        // ClassCastException.
        val analytics = target as AnalyticsDeferredProxy
        val logger = Logger.getLogger()
        logger.d("AnalyticsConnector now available.")
        val analyticsConnector = provider.get() as AnalyticsConnector
        val originEventLogger = CrashlyticsOriginAnalyticsEventLogger(
            analyticsConnector
        )
        val analyticsEventHandler = CrashlyticsAnalyticsListener()
        // Falls back to the "crash" origin when the "clx" origin cannot be registered.
        var connectorHandle = analyticsConnector.registerAnalyticsConnectorListener(
            "clx",
            analyticsEventHandler
        )
        if (connectorHandle == null) {
            if (Log.isLoggable("FirebaseCrashlytics",Log.DEBUG)){
                Log.d("FirebaseCrashlytics","Could not register AnalyticsConnectorListener with Crashlytics origin.",null)
            }
            connectorHandle =
                analyticsConnector.registerAnalyticsConnectorListener("crash", analyticsEventHandler)
            // The update warning is logged only when the fallback "crash" origin succeeds. Success
            // on "clx" logs nothing here.
            if (connectorHandle != null) {
                Log.w("FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. " +
                            "For improved performance and compatibility with Crashlytics, please " +
                            "update to the latest version.",
                    null
                )
            }
        }
        // connectorHandle is non-null when either origin registered the listener.
        if (connectorHandle != null) {
            logger.d("Registered Firebase Analytics listener.")
            val breadcrumbReceiver = BreadcrumbAnalyticsEventReceiver()
            val blockingEventLogger = BlockingAnalyticsEventLogger(
                originEventLogger, TimeUnit.MILLISECONDS
            )
            // Under the analytics lock, existing listeners are copied into the new breadcrumb receiver
            // before both handlers and analytics switch to it together.
            synchronized(analytics) {
                for (listener in analytics.breadcrumbHandlerList) {
                    breadcrumbReceiver.registerBreadcrumbHandler(listener)
                }
                analyticsEventHandler.breadcrumbEventReceiver = breadcrumbReceiver
                analyticsEventHandler.crashlyticsOriginEventReceiver = blockingEventLogger
                analytics.breadcrumbSource = breadcrumbReceiver
                analytics.analyticsEventLogger = blockingEventLogger
            }
        } else {
            // When neither origin registered, analytics keeps its current breadcrumb source and
            // event logger, and analyticsEventHandler stays unwired.
            logger
                .w("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }
}
