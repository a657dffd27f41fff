/*
 * Handles the "subs" purchase query that PurchaseAnalyticsListener starts. On code 0, it resets
 * the shared Ref.BooleanRef, then passes each "dga_altimeter_subscriptions" purchase to
 * handlePurchase2 and marks the holder true. When no such purchase is found, it clears the stored
 * and global in-app flags. It also acts as a ListenerSet event that calls onSeekStarted.
 */
package app.ads2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.exoplayer2.util.ListenerSet
import kotlin.jvm.internal.Ref

/**
 * isPurchased is the holder PurchaseAnalyticsListener filled during its "remove_ads" check, and
 * this class overwrites it.
 */
class PurchaseRestoreListener(
    private val isPurchased: Ref.BooleanRef,
    private val splashActivity: SplashDGActivity
) : PurchasesResponseListener, ListenerSet.Event<Any?> {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase?>) {
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            // The reset means a "remove_ads" match from the earlier query cannot carry over. Only
            // this subscription query decides the value.
            isPurchased.element = false
            for (purchase in purchasesList) {
                if (purchase!!.products[0] != null) {
                    if (purchase.products[0] == "dga_altimeter_subscriptions") {
                        splashActivity.handlePurchase2(purchase)
                        isPurchased.element = true
                    }
                }
            }
            // Without that subscription, the stored flag and AppDGController.isInAppPurchased are
            // cleared.
            if (!isPurchased.element) {
                splashActivity.prefs.setBoolean(splashActivity.context, "is_in_app_purchased", false)
                AppDGController.isInAppPurchased = false
            }
        }
    }

    /**
     * The listener must be an h6.AnalyticsListener, or the cast throws.
     */
    override fun invoke(listener: Any) {
        (listener as h6.AnalyticsListener).onSeekStarted()
    }
}
