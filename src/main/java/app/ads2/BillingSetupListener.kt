package app.ads2

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.applovin.impl.sdk.ad.ProductPricesListener

/**
 * Disconnects are ignored. Only an OK setup result, code 0, leads to the queries on billingClient.
 */
class BillingSetupListener(private val mActivity: BaseActivity) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
            paramsBuilder.setProductList(mActivity.pendingPurchases)
            // build() throws an IllegalArgumentException when the product list is empty.
            val params = paramsBuilder.build()
            mActivity.billingClient!!.queryProductDetailsAsync(params, ProductPricesListener(mActivity))
            mActivity.billingClient!!.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(mActivity.acknowledgedPurchases).build(), ProductPricesListener(mActivity))
        }
    }

    override fun onBillingServiceDisconnected() {}
}
