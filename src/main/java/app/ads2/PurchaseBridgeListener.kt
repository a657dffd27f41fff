package app.ads2

import android.net.Uri
import android.webkit.WebView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface

/**
 * target is cast per callback to BaseActivity, g6.p1_2 or WebViewBridgeInterface, so each instance
 * must be built for the interface it serves.
 */
class PurchaseBridgeListener(private val target: Any?, private val mode: Int) : PurchasesResponseListener,
    b8.q_2.a_2<Any?>, i2.h_2.b_2 {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase?>) {
        val baseActivity = target as BaseActivity
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            var isPurchased = false
            var i = 0
            while (i < purchasesList.size) {
                val purchase = purchasesList[i]
                if (purchase!!.products[0] != null) {
                    if (purchase.products[0] == "dga_altimeter_subscriptions") {
                        baseActivity.handlePurchase(purchase)
                        isPurchased = true
                    }
                }
                i++
            }
            // No "dga_altimeter_subscriptions" purchase clears both the stored flag and
            // AppDGController.isInAppPurchased.
            if (!isPurchased) {
                baseActivity.prefs.setBoolean(baseActivity.context, "is_in_app_purchased", false)
                AppDGController.isInAppPurchased = false
            }
            // Called on every OK response, whether a subscription was found or not.
            baseActivity.onPurchaseStateChanged()
        }
    }

    override fun invoke(listener: Any?) {
        // Any mode other than 1 casts the listener to h6.b_2.
        when (mode) {
            1 -> {
                val source = target as g6.p1_2
                (listener as g6.r1_2.b_2).T(source.i.d)
            }
            else -> (listener as h6.b_2).g0()
        }
    }

    override fun onPostMessage(view: WebView?, message: i2.d_2?, uri: Uri?,
                               isMainFrame: Boolean, callback: i2.a_2?) {
        (target as WebViewBridgeInterface).onHandleInvocation(view, message, uri, isMainFrame, callback)
    }
}
