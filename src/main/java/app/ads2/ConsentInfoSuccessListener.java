/*
 * After consent information updates successfully, this loads the consent form, but only when the
 * activity's consent information reports that a form is available. The loaded form goes to
 * ConsentFormLoadListener, which decides whether to show it.
 */
package app.ads2;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentInfoSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainDGDGActivity activity;

    public ConsentInfoSuccessListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // When no form is available, nothing is loaded and no listener is created.
        if (activity.consentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(activity, new ConsentFormLoadListener(activity), new ConsentFormFailureListener());
        }
    }
}
