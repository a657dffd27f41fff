/*
 * Click listener whose kind picks the action. Kind 0 forwards the click to the main activity's
 * delete image view so that view's handler runs. Any other kind, from the compass fragment, logs a
 * purchase prompt and then opens the pricing dialog through the fragment's callbacks. The target's
 * type must match its kind.
 */
package app.ads2;

import android.view.View;

import app.ui.BaseFragment;
import app.ui.CompassFragment;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

public final class MainButtonClickListener implements View.OnClickListener {
    final int kind;
    final Object target;

    public MainButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                MainDGDGActivity activity = (MainDGDGActivity) target;
                activity.deleteImageView.performClick();
            }
            default -> {
                BaseFragment fragment = (CompassFragment) target;
                fragment.callbacks.logPurchasePrompt();
                fragment.callbacks.showPricingDialog();
            }
        }
    }
}
