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
import com.android.billingclient.api.Purchase
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.google.firebase.analytics.FirebaseAnalytics
import dialogs.PricingDialogFragment
import prefs.SettingsStore

open class BaseActivity : j.h_2() {
    lateinit var context: Context
    lateinit var dataDGSavingPrefs: SettingsStore
    var pendingArgs: Bundle? = null
    var toast: Toast? = null
    
    var billingClient: y2.d_2? = null
    lateinit var analytics: FirebaseAnalytics



    open fun onPurchaseStateChanged() { }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun showToast(message: String?) {
        if (toast != null) {
            toast!!.cancel()
        }
        toast =
            Toast.makeText(context, message, Toast.LENGTH_LONG)
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.show()
    }


    fun showPricingDialog() {

        val bundle = Bundle()
        bundle.putString("monthlyPrice", monthlyPrice)
        bundle.putString("weeklyPrice", weeklyPrice)
        bundle.putString("lifeTimePrice", lifeTimePrice)

        if (!isDestroyed) {
            val filterDialogFragment = PricingDialogFragment()
            filterDialogFragment.arguments = bundle
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(filterDialogFragment, "dialog").commitAllowingStateLoss()
        }
    }

    var ready: Boolean = false
    @JvmField
    var fragmentManager: FragmentManager? = null
    var inAppProducts: List<y2.i_2>? = null
    var subProducts: List<y2.i_2>? = null
    var monthlyPrice: String = ""
    var weeklyPrice: String = ""
    var lifeTimePrice: String = ""
    var layoutManager: LinearLayoutManager? = null
    @JvmField
    var resources: Resources? = null

    var billingHelper: GroupDatabase? = null
    val pendingPurchases =
        ArrayList<y2.n_2.b_2>()
    val acknowledgedPurchases =
        ArrayList<y2.n_2.b_2>()


    fun consume(v: View) {
        val builder = y2.o_2.a_2()
        builder.a = "inapp"

        if (billingClient != null) {
            billingClient?.f(
                builder.a(),
                com.applovin.impl.sdk.nativeAd.d_2(this)
            )
        }
    }

    fun handlePurchase(purchase: Purchase) {
        val hasPurchase: Boolean
        val purchaseState: Int = purchase.c.optInt("purchaseState", Purchase.PurchaseState.PURCHASED)
        // A raw purchase state of 4 marks a pending purchase
        hasPurchase = purchaseState != 4
        if (hasPurchase) {
            dataDGSavingPrefs.setBoolean(
                this.context,
                "is_in_app_purchased",
                true
            )
            AppDGController.inAppPurchased = true
            this.onPurchaseStateChanged()
            if (!purchase.c.optBoolean("acknowledged", true)) {
                y2.a_2.a_3()
                val token = purchase.b()
                requireNotNull(token) { "Purchase token must be set" }
                val ack = y2.a_2()
                ack.a = token
                val billingClient = this.billingClient
                billingClient!!.a(ack, com.applovin.impl.sdk.ad.e_2(this))
            }
        } else {
            dataDGSavingPrefs.setBoolean(
                this.context,
                "is_in_app_purchased",
                false
            )
            AppDGController.inAppPurchased = false
        }

    }


}
