/*
 * Handles both a consent-info update and a consent-form dismissal by running the same checks. If a
 * form is available, it is loaded through ConsentFormLoadedListener. Then, if ads can be
 * requested, the app-open chain starts with R.string.openAppID_hf and SplashAdCallback; otherwise
 * the next screen opens at once.
 */
package app.ads2

import android.app.Activity
import android.util.Log
import com.applovin.impl.mediation.ConsentFormLoadedListener
import com.applovin.impl.sdk.ad.ConsentFormLoadFailureListener
import com.alrorio.smart.gps.altimeter.altitude.app.R
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentDismissListener(private val activity: Activity,
                                                       private val splashActivity: SplashDGActivity,
                                                       private val consentInfo: ConsentInformation
)
    : ConsentForm.OnConsentFormDismissedListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    // The splash asks for consent info first; with it in hand the same checks run as after the form.
    override fun onConsentInfoUpdateSuccess() {
        // A null error skips the log, so the info-update path behaves like a dismissal without an
        // error.
        onConsentFormDismissed(null)
    }

    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError != null) {
            val errorText =
                String.format("%s: %s", formError.errorCode, formError.message)
            Log.d("TAGSplashConsentDi_", errorText)
        }

        // The ad check below runs whether or not a form is loaded here, so the form does not hold
        // back the ad request.
        if (consentInfo.isConsentFormAvailable) {
            UserMessagingPlatform.loadConsentForm(
                activity, ConsentFormLoadedListener(consentInfo, activity, splashActivity),
                ConsentFormLoadFailureListener(1)
            )
        }

        // If ads cannot be requested yet, no app-open ad is loaded and the next screen opens.
        if(consentInfo.canRequestAds()){
            val splashCallback = SplashAdCallback(splashActivity)
            // AppOpenLoadCallback reuses this request at every stage, so the 5000 ms HTTP timeout
            // applies to each of the up to three loads.
            val splashRequest = AdRequest.Builder().setHttpTimeoutMillis(5000).build()
            AppOpenAd.load(splashActivity, splashActivity.getString(R.string.openAppID_hf),
                splashRequest, AppOpenLoadCallback(splashActivity,
                    splashActivity, splashRequest, splashCallback))
        } else {
            splashActivity.openNextScreen()
        }
    }

}
