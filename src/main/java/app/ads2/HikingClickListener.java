/*
 * Handles choosing Hiking in the exercise-type sheet. The label is stored on the activity and in
 * the history service's static label field, then the sheet closes and the icon is switched to
 * match.
 */
package app.ads2;

import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryService;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

public final class HikingClickListener implements View.OnClickListener {
    public final MainDGDGActivity activity;

    public HikingClickListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedExerciseType = "Hiking";
        // Writing both fields keeps the activity's choice and the service's label the same.
        AltitudeDGHistoryService.label = "Hiking";
        activity.exerciseTypeSheet.dismiss();
        activity.exerciseTypeImageView.setImageResource(R.drawable.hiking);
    }
}
