// Stand-in for UMP: consent updates succeed on the main looper (fail when a test sets failConsentUpdate); no form is ever available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    /** When true, every consent-information update fails with an internet error. Only a test sets it. */
    public static boolean failConsentUpdate;

    /** ConsentInformation.ConsentStatus.NOT_REQUIRED */
    private static final int NOT_REQUIRED = 1;

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener success,
                                             OnConsentInfoUpdateFailureListener failure) {
            post(() -> {
                if (failConsentUpdate) failure.onConsentInfoUpdateFailure(new FormError(2, "Consent information could not be updated."));
                else success.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public boolean canRequestAds() {
            // Stays true, and the status stays NOT_REQUIRED, even after a failed update. In UMP
            // both come from the consent that was last stored.
            return true;
        }

        @Override
        public int getConsentStatus() {
            return NOT_REQUIRED;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /** No form is available, so the load always fails. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        post(() -> failure.onConsentFormLoadFailure(new FormError(3, "No available form can be built.")));
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
