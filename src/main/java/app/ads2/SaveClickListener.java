/*
 * Forwards the click to the activity's saveImageView through performClick, so the save logic on
 * that view runs as if it were tapped.
 */
package app.ads2;

import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

public final class SaveClickListener implements View.OnClickListener {
    public final MainDGDGActivity activity;

    public SaveClickListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveImageView.performClick();
    }
}
