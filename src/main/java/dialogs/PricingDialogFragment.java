/*
 * Builds an AlertDialog list of three price lines from the weeklyPrice, monthlyPrice and
 * lifeTimePrice arguments, and a tap on a line calls buy with its index. buy finds the matching
 * ProductDetails that the host BaseActivity cached earlier, builds billing-flow params and
 * launches the purchase on the host's billing client. It shows a toast when no product matches or
 * when the launch is refused. The fragment must be shown with arguments set and from a
 * BaseActivity.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;

import app.ads2.BaseActivity;

/**
 * The upgrade offer: the weekly, monthly and lifetime prices handed in as arguments, each a choice that starts
 * the store's purchase of it on the host's billing client.
 */
public final class PricingDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A missing argument is shown as the text "null", for example "Weekly: null".
        String[] prices = {"Weekly: " + args.getString("weeklyPrice"), "Monthly: " + args.getString("monthlyPrice"),
                "Lifetime: " + args.getString("lifeTimePrice")};
        // The index passed to buy is the position in prices, so reordering these entries changes
        // what each tap buys.
        return new AlertDialog.Builder(requireActivity()).setTitle("Go Premium").setItems(prices, (dialog, which) -> buy(which))
                .setNegativeButton("Close", null).create();
    }

    /** Choice 0 and 1 buy the subscription's weekly and monthly offers, choice 2 the lifetime "remove_ads". */
    private void buy(int which) {
        BaseActivity host = (BaseActivity) requireActivity();
        BillingFlowParams.ProductDetailsParams.Builder product = null;
        // Lifetime always uses the first cached in-app product.
        if (which == 2) {
            if (host.getInAppProducts() != null) {
                product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(host.getInAppProducts().get(0));
            }
        } else if (host.getSubProducts() != null) {
            // Index 0 maps to P1W, and any other index here maps to P1M.
            String period = which == 0 ? "P1W" : "P1M";
            for (ProductDetails details : host.getSubProducts()) {
                for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
                    // Each offer's first pricing phase decides the match; when several offers
                    // match, the last one found is used.
                    if (period.equals(offer.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod())) {
                        product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(offer.getOfferToken());
                    }
                }
            }
        }
        // Product stays null when the cached list was never filled or no offer had the wanted
        // period.
        if (product == null) {
            host.showToast("Prices are not available from the store");
            return;
        }
        BillingResult result = host.getBillingClient().launchBillingFlow(host,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build())).build());
        // Code 0 is OK; any other code means the purchase flow did not open.
        if (result.getResponseCode() != 0) host.showToast("The purchase could not start");
    }
}
