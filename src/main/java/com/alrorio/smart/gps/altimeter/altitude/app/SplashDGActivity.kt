/*
 * The splash screen counts launches, connects to Play Billing to refresh the purchase flag, and
 * then leaves for the welcome screen on first run or the main screen otherwise. Users without a
 * purchase go through the consent update, whose listeners lead to openNextScreen. Users with a
 * purchase leave through a delayed DispatchRunnable. handlePurchase2 sets the stored flag and
 * AppDGController.isInAppPurchased from a purchase, acknowledging it when it is not yet
 * acknowledged.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import app.tasks.DispatchRunnable
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import app.ads2.AddEditLocationActivity
import app.ads2.ConsentFailureHandler
import app.ads2.ConsentDismissListener
import app.ads2.PurchaseAnalyticsListener
import app.ads2.PurchaseUpdateListener
import org.json.JSONObject

class SplashDGActivity : AddEditLocationActivity() {
    /**
     * Kept so the setup callback and handlePurchase2 use the same client.
     */
    var billingClient2: BillingClient? = null

    fun openNextScreen() {
        // finish() after each start removes the splash from the back stack.
        if (prefs.getBoolean(context, "prefIsFirstRun")) {
            startActivity(Intent(context, WelcomeDGActivity::class.java))
            finish()
            return
        }
        startActivity(Intent(context, MainDGDGActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_dg_splash)
        val ratingDialogCounter = prefs.getInt(context, "ratingDialogFirstTimeCounter")
        // setInt takes the value before the key; the counter grows by one on every launch.
        prefs.setInt(context, ratingDialogCounter + 1, "ratingDialogFirstTimeCounter")
        val builder = BillingClient.newBuilder(this)
        builder.setListener(PurchaseUpdateListener(this))
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        val billingManager = builder.build()
        billingClient2 = billingManager
        billingManager.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only result code 0 leads to a purchase query. Any other code leaves the flag as
                // it was stored.
                if (billingResult.responseCode == 0) {
                    val billingManager = billingClient2!!
                    val builder = QueryPurchasesParams.newBuilder()
                    builder.setProductType("inapp")
                    val queryProductParams = builder.build()
                    val purchaseListener = PurchaseAnalyticsListener(this@SplashDGActivity)
                    // In-app purchase results go to PurchaseAnalyticsListener.
                    billingManager.queryPurchasesAsync(queryProductParams, purchaseListener)
                }
            }

            // A disconnect is ignored and the connection is not retried.
            override fun onBillingServiceDisconnected() {
            }
        })
        Glide.with(context).load(R.drawable.img_bg_home).into(findViewById<ImageView>(R.id.ivBG))
        Glide.with(context).load(R.drawable.img_splash_icon).into(findViewById<ImageView>(R.id.ivLogo))
        // Users who have purchased do not see the loading-ad text.
        if (AppDGController.isInAppPurchased) {
            findViewById<View>(R.id.tvLoadingAd).visibility = View.GONE
        }
        if (!AppDGController.isInAppPurchased) {
            // The debug settings are built but not passed to the request
            ConsentDebugSettings.Builder(this).setDebugGeography(1).addTestDeviceHashedId("C9E8B3DB42D237D528CCCD5807CD0FD1").build()
            val parameters = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
            val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(this)
            // When the update fails, the failure is passed to the handler and the app moves on, so
            // startup does not stall. The return skips the delayed dispatch below.
            consentInformation.requestConsentInfoUpdate(this, parameters, ConsentDismissListener(this, this, consentInformation)) { error ->
                ConsentFailureHandler(0).onConsentInfoUpdateFailure(error)
                openNextScreen()
            }
            return
        }
        // Only users who have purchased reach this point; the dispatch runs after 3.5 seconds.
        Handler().postDelayed(DispatchRunnable(this, 4), 3500L)
    }

    fun handlePurchase2(purchase: Purchase) {
        val purchaseJson = JSONObject(purchase.originalJson)
        // Any purchase state other than 4 marks the app purchased, including a missing field,
        // which is read as 1.
        if (purchaseJson.optInt("purchaseState", 1) != 4) {
            val prefs = prefs
            val appContext = AppDGController.appContext
            prefs.setBoolean(context, "is_in_app_purchased", true)
            AppDGController.isInAppPurchased = true
            // A missing acknowledged field is read as true, so no acknowledgement is sent.
            if (!purchaseJson.optBoolean("acknowledged", true)) {
                AcknowledgePurchaseParams.newBuilder()
                val purchaseToken = purchase.purchaseToken
                if (purchaseToken != null) {
                    // The token from the purchase is sent for acknowledgement through the stored
                    // client.
                    val acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
                    val acknowledgeListener = com.applovin.impl.sdk.ad.SplashAcknowledgePurchaseListener()
                    val billingManager = billingClient2
                    billingManager!!.acknowledgePurchase(acknowledgeParams, acknowledgeListener)
                    return
                } else {
                    throw IllegalArgumentException("Purchase token must be set")
                }
            }
            return
        }
        val prefs2 = prefs
        val appContext2 = AppDGController.appContext
        // Otherwise both the stored flag and the in-memory flag are cleared.
        prefs2.setBoolean(context, "is_in_app_purchased", false)
        AppDGController.isInAppPurchased = false
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
