/*
 * A consent-form load-failure callback whose handler ignores the FormError, so a failed load
 * produces no retry, message or state change.
 */
package com.applovin.impl.sdk.ad;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** A consent form that fails to load is skipped; the splash goes on without it. */
public final class ConsentFormLoadFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int kind;

    public ConsentFormLoadFailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
    }
}
