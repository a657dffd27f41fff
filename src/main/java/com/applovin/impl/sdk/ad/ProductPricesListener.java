/*
 * Sorts the store's product-details answer into one-time and subscription lists and pushes display
 * prices to the BaseActivity. Each in-app product's one-time price becomes the lifetime price. The
 * first pricing phase of each subscription offer sets the weekly or monthly price by its billing
 * period. The collected lists reach the activity only when they are non-empty.
 */
package com.applovin.impl.sdk.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.ArrayList;
import java.util.List;

import app.ads2.BaseActivity;

/** Product details for the pricing dialog, one answer per product type: the lifetime price, and the weekly and monthly subscription prices. */
public final class ProductPricesListener implements ProductDetailsResponseListener {
    public final BaseActivity activity;

    public ProductPricesListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        // Response code 0 is the billing library's OK; any other code returns before any price or
        // list is touched.
        if (billingResult.getResponseCode() != 0) return;
        List<ProductDetails> inApp = new ArrayList<>();
        List<ProductDetails> subs = new ArrayList<>();
        for (ProductDetails details : result.getProductDetailsList()) {
            if ("inapp".equals(details.getProductType())) {
                inApp.add(details);
                if (details.getOneTimePurchaseOfferDetails() != null) {
                    // With several in-app products, the last one seen sets the lifetime price.
                    activity.setLifeTimePrice(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                }
            } else if (details.getSubscriptionOfferDetails() != null) {
                // Products that are neither in-app nor carry subscription offers are skipped.
                subs.add(details);
                for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
                    // Only the first pricing phase of each offer is examined.
                    ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(0);
                    // P1W is one week and P1M one month in ISO 8601 periods. Other periods such as
                    // P1Y set no price, and a later matching offer overwrites an earlier one.
                    if ("P1W".equals(phase.getBillingPeriod())) activity.setWeeklyPrice(phase.getFormattedPrice());
                    if ("P1M".equals(phase.getBillingPeriod())) activity.setMonthlyPrice(phase.getFormattedPrice());
                }
            }
        }
        // A list is replaced only when this answer had products of that type. Separate answers for
        // in-app and subscription queries therefore each fill their own list without clearing the
        // other.
        if (!inApp.isEmpty()) activity.setInAppProducts(inApp);
        if (!subs.isEmpty()) activity.setSubProducts(subs);
    }
}
