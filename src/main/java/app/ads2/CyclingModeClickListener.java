/*
 * Click listener whose kind picks the action: kind 0 toggles the location panel on the altitude
 * fragment. Any other kind selects the "Cycling" exercise on the main activity, closes the type
 * sheet and swaps the icon. The target must match the type its kind expects.
 */
package app.ads2;

import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryService;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import listeners.AltitudeFragment;

public final class CyclingModeClickListener implements View.OnClickListener {
    final int kind;
    final Object target;

    public CyclingModeClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> ((AltitudeFragment) target).toggleLocationPanel();
            default -> {
                MainDGDGActivity activity = (MainDGDGActivity) target;
                activity.selectedExerciseType = "Cycling";
                // The static label on the history service is set together with the activity field
                // so both report the same exercise type.
                AltitudeDGHistoryService.label = "Cycling";
                activity.exerciseTypeSheet.dismiss();
                activity.exerciseTypeImageView.setImageResource(R.drawable.cycling);
            }
        }
    }
}
