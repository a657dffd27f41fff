package app.ads2

import com.android.billingclient.api.BillingResult
import com.applovin.impl.sdk.ad.n_2

/**
 * Disconnects are ignored. Only an OK setup result, code 0, leads to the call on billingClient.
 */
class BillingSetupListener(private val mActivity: BaseActivity) : y2.e_2 {

    override fun a(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            val paramsBuilder = y2.n_2.a_2()
            paramsBuilder.a(mActivity.pendingPurchases)
            // An IllegalArgumentException is thrown if the list is still null after a() took
            // pendingPurchases.
            if (paramsBuilder.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val params = y2.n_2(paramsBuilder)
            mActivity.billingClient!!.e(params, n_2(mActivity))
        }
    }

    override fun onBillingServiceDisconnected() {}
}
