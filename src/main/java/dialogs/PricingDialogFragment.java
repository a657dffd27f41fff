package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** The upgrade offer: the weekly, monthly and lifetime prices handed in as arguments. */
public final class PricingDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String prices = "Weekly: " + args.getString("weeklyPrice") + "\nMonthly: " + args.getString("monthlyPrice")
                + "\nLifetime: " + args.getString("lifeTimePrice");
        return new AlertDialog.Builder(requireActivity()).setTitle("Go Premium").setMessage(prices)
                .setNegativeButton("Close", null).create();
    }
}
