/*
 * Toggles the parent's touch interception on every event and returns false, so the chart's own
 * handling still runs.
 */
package history;

import android.view.MotionEvent;
import android.view.View;

import room.HistoryDetailActivity;

/**
 * Touches on the detail screen's elevation chart: while a finger is down the scrolling parent may
 * not take the gesture, so the chart's marker follows the finger. The chart still handles the event.
 */
public final class ChartTouchListener implements View.OnTouchListener {
    public final HistoryDetailActivity activity;

    public ChartTouchListener(HistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Every action except UP and CANCEL keeps the parent out, and UP or CANCEL releases it, so
        // scrolling returns once the finger lifts.
        view.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
