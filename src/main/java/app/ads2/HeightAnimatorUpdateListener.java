/*
 * On each animation frame, sets the height of the activity's lineView to the animator's current
 * value so the line grows or shrinks with the animation. The value is cut to whole pixels (12.7
 * becomes 12) and must be a Float, or the cast fails. Asking for a new layout makes the new height
 * show on the next pass.
 */
package app.ads2;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;

public final class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainDGDGActivity activity;

    public HeightAnimatorUpdateListener(MainDGDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = activity.lineView.getLayoutParams();
        layoutParams.height = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
        activity.lineView.setLayoutParams(layoutParams);
        activity.lineView.requestLayout();
    }
}
