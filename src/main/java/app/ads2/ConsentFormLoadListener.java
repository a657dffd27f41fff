/*
 * Handles a consent form that the User Messaging Platform has loaded. The form is shown only while
 * the activity's consent status is still 2. Each time the form is dismissed, a fresh form is
 * loaded with a new listener of this same type, so the status check runs again after every
 * dismissal until the status changes.
 */
package app.ads2;

import androidx.annotation.Nullable;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final MainDGDGActivity activity;

    public ConsentFormLoadListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // Status 2 means consent is still required.
        if (activity.consentInformation.getConsentStatus() == 2) {
            consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public final void onConsentFormDismissed(@Nullable FormError formError) {
                    // A dismissal with or without an error leads to this reload, so the status
                    // check above is the only thing that ends the cycle.
                    UserMessagingPlatform.loadConsentForm(activity, new ConsentFormLoadListener(activity), new ConsentFormFailureListener());
                }
            });
        }
    }
}
