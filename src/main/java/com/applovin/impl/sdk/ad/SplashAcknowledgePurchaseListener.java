/*
 * An acknowledgement callback with an empty handler: the BillingResult is ignored and no state
 * changes, whatever the response code.
 */
package com.applovin.impl.sdk.ad;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/** The splash's acknowledge listener: the purchase is already stored, nothing is left to do. */
public final class SplashAcknowledgePurchaseListener implements AcknowledgePurchaseResponseListener {
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
