/*
 * One click listener class serves three screens, and the kind given at construction picks which
 * one. The target must be of the type its kind expects, or the cast throws ClassCastException.
 * Kind 0 toggles the barometer panel on the altitude fragment and kind 1 picks the "Walk" exercise
 * on the main activity. Any other kind opens the pricing dialog through the history fragment's
 * callbacks.
 */
package app.ads2;

import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryService;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import app.ui.BaseFragment;
import listeners.AltitudeFragment;

import room.HistoryFragment;

public final class AltitudeModeClickListener implements View.OnClickListener {
    final int kind;
    final Object target;

    public AltitudeModeClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> ((AltitudeFragment) target).toggleBarometerPanel();
            case 1 -> {
                MainDGDGActivity activity = (MainDGDGActivity) target;
                // The choice is written both to the activity and to the static label on the
                // history service, so the screen and the recording code hold the same exercise
                // type.
                activity.selectedExerciseType = "Walk";
                AltitudeDGHistoryService.label = "Walk";
                activity.exerciseTypeSheet.dismiss();
                activity.exerciseTypeImageView.setImageResource(R.drawable.walk);
            }
            default -> {
                BaseFragment fragment = (HistoryFragment) target;
                fragment.callbacks.logPurchasePrompt();
                fragment.callbacks.showPricingDialog();
            }
        }
    }
}
