/*
 * Forwards the click to the activity's pauseImageView through performClick, so the pause logic on
 * that view runs as if it were tapped.
 */
package app.ads2;

import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

public final class PauseClickListener implements View.OnClickListener {
    public final MainDGDGActivity activity;

    public PauseClickListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.pauseImageView.performClick();
    }
}
