/*
 * Receives consent information update failures and does nothing with them, so a failed update
 * starts no form loading.
 */
package app.ads2;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentInfoFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
    }
}
