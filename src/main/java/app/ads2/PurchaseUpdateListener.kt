/*
 * Passes each purchase to the activity's handlePurchase only when the response code is 0, the
 * billing library's OK code; any other code, or a null purchase list, is dropped without a
 * message.
 */
package app.ads2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/** The store's answer to a purchase flow: each product bought is handled as a restored one is. */
class PurchaseUpdateListener(private val activity: BaseActivity) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == 0) purchases?.forEach { activity.handlePurchase(it) }
    }
}
