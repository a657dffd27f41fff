/*
 * A purchase-acknowledgement callback that holds a BaseActivity; its handler ignores the
 * BillingResult, so neither success nor failure codes change any state.
 */
package com.applovin.impl.sdk.ad;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import app.ads2.BaseActivity;

/** The base activity's acknowledge listener: the purchase is already stored, nothing is left to do. */
public final class AcknowledgePurchaseListener implements AcknowledgePurchaseResponseListener {
    public final BaseActivity activity;

    public AcknowledgePurchaseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
