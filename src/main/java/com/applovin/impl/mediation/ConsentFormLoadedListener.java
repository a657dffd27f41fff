/*
 * Bridges the consent SDK's form-loaded callback to display. The form is shown on the held
 * activity, and a ConsentDismissListener built from the same activity, splash and consent
 * information becomes its dismissal callback. All three references are captured at construction
 * and passed on unchanged.
 */
package com.applovin.impl.mediation;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.ads2.ConsentDismissListener;
import com.alrorio.smart.gps.altimeter.altitude.app.SplashDGActivity;

/** Shows the loaded consent form; closing it runs the splash's consent checks again. */
public final class ConsentFormLoadedListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    private final ConsentInformation consentInfo;
    private final Activity activity;
    private final SplashDGActivity splashActivity;

    public ConsentFormLoadedListener(ConsentInformation consentInfo, Activity activity, SplashDGActivity splashActivity) {
        this.consentInfo = consentInfo;
        this.activity = activity;
        this.splashActivity = splashActivity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // The same activity hosts the form and is handed to the dismiss listener.
        consentForm.show(activity, new ConsentDismissListener(activity, splashActivity, consentInfo));
    }
}
