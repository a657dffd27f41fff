/*
 * Serves three unrelated callbacks, and each one casts target to a different type. The purchases
 * listener looks for "dga_altimeter_subscriptions", clears the stored and global in-app flags when
 * that purchase is absent, then calls onPurchaseStateChanged(). The ListenerSet event acts
 * according to mode. The WebView message listener hands every message to a WebViewBridgeInterface.
 */
package app.ads2

import android.net.Uri
import android.webkit.WebView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.google.android.exoplayer2.util.ListenerSet
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface

/**
 * target is cast per callback to BaseActivity, g6.PlaybackInfo or WebViewBridgeInterface, so each instance
 * must be built for the interface it serves.
 */
class PurchaseBridgeListener(private val target: Any?, private val mode: Int) : PurchasesResponseListener,
    ListenerSet.Event<Any?>, WebViewCompat.WebMessageListener {

    /**
     * Only code 0 (OK) reaches onPurchaseStateChanged(), which runs after the flags are settled
     * whether or not a match was found.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase?>) {
        val baseActivity = target as BaseActivity
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            var isPurchased = false
            var i = 0
            // The loop does not stop at the first match, so handlePurchase runs once for every
            // matching purchase in the list.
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
            baseActivity.onPurchaseStateChanged()
        }
    }

    override fun invoke(listener: Any) {
        // Any mode other than 1 casts the listener to h6.AnalyticsListener.
        when (mode) {
            // Mode 1 passes target's trackSelectorResult.tracks to onTracksChanged on the
            // listener.
            1 -> {
                val source = target as g6.PlaybackInfo
                (listener as g6.Player.EventListener).onTracksChanged(source.trackSelectorResult.tracks)
            }
            else -> (listener as h6.AnalyticsListener).onPlayerReleased()
        }
    }

    /**
     * Every argument is forwarded unchanged. This class does no filtering of its own by origin or
     * frame.
     */
    override fun onPostMessage(view: WebView, message: WebMessageCompat, uri: Uri,
                               isMainFrame: Boolean, callback: JavaScriptReplyProxy) {
        (target as WebViewBridgeInterface).onHandleInvocation(view, message, uri, isMainFrame, callback)
    }
}
