/*
 * Touch listener for a view inside the fragment's outer ScrollView (svMain). From finger down, the
 * scroll view is stopped from intercepting the gesture; on lift or cancel it may intercept again.
 * This lets the touched view keep the gesture, for example a drag, instead of the page scrolling.
 */
package app.ads2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import listeners.AltitudeFragment;

public final class ScrollViewTouchListener implements View.OnTouchListener {
    public final AltitudeFragment fragment;

    public ScrollViewTouchListener(AltitudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Keep the outer scroll view from taking over the gesture while the view is touched
        switch (event.getAction()) {
            // svMain is looked up in contentView on every event, so contentView must already be
            // inflated.
            case MotionEvent.ACTION_DOWN -> ((ScrollView) fragment.contentView.findViewById(R.id.svMain)).requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> ((ScrollView) fragment.contentView.findViewById(R.id.svMain)).requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
