/*
 * Base activity that sets up Play Billing when created and turns purchase results into a stored
 * ad-free flag. onCreate fills the two product lists, builds the billing client with its update
 * listener and starts the connection. consume asks the client for owned in-app purchases, and
 * handlePurchase records each result in prefs and AppDGController.isInAppPurchased, then
 * acknowledges it if needed. The price strings feed showPricingDialog, and context and prefs are
 * lateinit, so they must be assigned before toasts or purchase handling run.
 */
package app.ads2

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.storage.GroupDatabase
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.google.firebase.analytics.FirebaseAnalytics
import dialogs.PricingDialogFragment
import app.settings.SettingsStore
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

open class BaseActivity : AppCompatActivity() {
    lateinit var context: Context
    lateinit var prefs: SettingsStore
    @JvmField
    var pendingArgs: Bundle? = null
    var toast: Toast? = null
    
    var billingClient: BillingClient? = null
    lateinit var analytics: FirebaseAnalytics



    /**
     * Hook for subclasses; the default does nothing. handlePurchase calls it only after marking
     * the app as purchased, never when clearing the flag.
     */
    open fun onPurchaseStateChanged() { }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The products the pricing dialog prices, one list per product type (a details query takes one type).
        pendingPurchases.add(QueryProductDetailsParams.Product.newBuilder().setProductId("remove_ads").setProductType("inapp").build())
        acknowledgedPurchases.add(QueryProductDetailsParams.Product.newBuilder().setProductId("dga_altimeter_subscriptions").setProductType("subs").build())
        // Purchase updates reach PurchaseUpdateListener bound to this activity, and pending
        // purchases are enabled for one-time products before build().
        billingClient = BillingClient.newBuilder(this).setListener(PurchaseUpdateListener(this))
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        // The connection is set up asynchronously; its outcome arrives later through
        // BillingSetupListener, not before this call returns.
        billingClient!!.startConnection(BillingSetupListener(this))
    }

    fun showToast(message: String?) {
        // Cancelling the previous toast stops repeated calls from queueing several messages, so
        // only the latest is shown.
        if (toast != null) {
            toast!!.cancel()
        }
        // context is lateinit, so calling this before it is assigned throws
        // UninitializedPropertyAccessException.
        toast =
            Toast.makeText(context, message, Toast.LENGTH_LONG)
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.show()
    }


    fun showPricingDialog() {

        // Prices are passed as they stand; each is an empty string until something assigns it.
        val bundle = Bundle()
        bundle.putString("monthlyPrice", monthlyPrice)
        bundle.putString("weeklyPrice", weeklyPrice)
        bundle.putString("lifeTimePrice", lifeTimePrice)

        // Skips the dialog once the activity is destroyed, where a fragment transaction cannot be
        // committed.
        if (!isDestroyed) {
            val pricingDialog = PricingDialogFragment()
            pricingDialog.arguments = bundle
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // commitAllowingStateLoss lets this run after the state is saved without throwing, at
            // the cost that the dialog may not be restored.
            fragmentTransaction.add(pricingDialog, "dialog").commitAllowingStateLoss()
        }
    }

    @JvmField
    var ready: Boolean = false
    @JvmField
    var fragmentManager: FragmentManager? = null
    var inAppProducts: List<ProductDetails>? = null
    var subProducts: List<ProductDetails>? = null
    var monthlyPrice: String = ""
    var weeklyPrice: String = ""
    var lifeTimePrice: String = ""
    @JvmField
    var layoutManager: LinearLayoutManager? = null
    @JvmField
    var res: Resources? = null

    var groupDatabase: GroupDatabase? = null
    /**
     * Both lists hold product descriptors for detail queries: onCreate adds the in-app product to
     * the first and the subscription to the second.
     */
    val pendingPurchases =
        ArrayList<QueryProductDetailsParams.Product>()
    val acknowledgedPurchases =
        ArrayList<QueryProductDetailsParams.Product>()


    fun consume(v: View) {
        // Queries owned one-time products. The result goes to PurchaseBridgeListener with this
        // activity and 0, and nothing happens while billingClient is null.
        val builder = QueryPurchasesParams.newBuilder()
        builder.setProductType("inapp")

        if (billingClient != null) {
            billingClient?.queryPurchasesAsync(
                builder.build(),
                PurchaseBridgeListener(this, 0)
            )
        }
    }

    fun handlePurchase(purchase: Purchase) {
        val hasPurchase: Boolean
        // The state is read from the raw JSON. A missing field counts as PURCHASED, so the
        // purchase is then treated as owned.
        val purchaseState: Int = JSONObject(purchase.originalJson).optInt("purchaseState", Purchase.PurchaseState.PURCHASED)
        // A raw purchase state of 4 marks a pending purchase
        hasPurchase = purchaseState != 4
        if (hasPurchase) {
            // Every state except 4 counts as owned; for example, 1 sets the stored flag, then the
            // global flag, then fires the hook, in that order.
            prefs.setBoolean(
                this.context,
                "is_in_app_purchased",
                true
            )
            AppDGController.isInAppPurchased = true
            this.onPurchaseStateChanged()
            // A missing acknowledged field counts as true, so only purchases explicitly marked
            // false are acknowledged.
            if (!JSONObject(purchase.originalJson).optBoolean("acknowledged", true)) {
                AcknowledgePurchaseParams.newBuilder()
                val token = purchase.purchaseToken
                // Throws IllegalArgumentException when the token is null, before any acknowledge
                // call is made.
                requireNotNull(token) { "Purchase token must be set" }
                val ack = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                val billingClient = this.billingClient
                // billingClient must be non-null here. The result goes to
                // AcknowledgePurchaseListener bound to this activity.
                billingClient!!.acknowledgePurchase(ack, com.applovin.impl.sdk.ad.AcknowledgePurchaseListener(this))
            }
        } else {
            // A pending purchase clears both the stored and the global flag but does not call
            // onPurchaseStateChanged.
            prefs.setBoolean(
                this.context,
                "is_in_app_purchased",
                false
            )
            AppDGController.isInAppPurchased = false
        }

    }


}
