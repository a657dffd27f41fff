/*
 * For click type 0, moves the main activity's guided tour forward by one step. It increments the
 * step, looks up the view to highlight in the activity's id table, shows the tour step, and for
 * certain steps then switches the bottom navigation to a tab. Other click types pass the target
 * and the clicked view to an external static method. The steps that switch tabs here differ from
 * those in MainNavBackClickListener.
 */
package app.ads2;

import android.view.MenuItem;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

public final class MainNavClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 for the tour step, and any other value for the external
     * method.
     */
    public final int clickType;
    /**
     * Holds the main activity or the external object, matching clickType; if they do not match,
     * the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public MainNavClickListener(Object target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                MainDGDGActivity activity = (MainDGDGActivity) target;
                activity.tourStep++;
                // The step is incremented before the lookup, so moving from step 1 to step 2
                // highlights tourViewIds[2].
                activity.tourTargetView = activity.findViewById(activity.tourViewIds[activity.tourStep]);
                // Here the step is shown before the tab switch below, which is the reverse of the
                // order in the back handler.
                activity.showTourStep();
                // Some tour steps switch the bottom navigation to the tab they describe.
                switch (activity.tourStep) {
                    case 2:
                        // Each tab switch lowers navigationAdCounter just before
                        // handleNavigationItem runs.
                        activity.navigationAdCounter--;
                        MenuItem compassItem = activity.bottomNavigationView.getMenu().findItem(R.id.compass_fragment);
                        activity.handleNavigationItem(compassItem);
                        compassItem.setChecked(true);
                        break;
                    case 3:
                        activity.navigationAdCounter--;
                        MenuItem weatherItem = activity.bottomNavigationView.getMenu().findItem(R.id.actionWeatherFragment);
                        activity.handleNavigationItem(weatherItem);
                        weatherItem.setChecked(true);
                        break;
                    case 6:
                        activity.navigationAdCounter--;
                        MenuItem savedItem = activity.bottomNavigationView.getMenu().findItem(R.id.saved_fragment);
                        activity.handleNavigationItem(savedItem);
                        savedItem.setChecked(true);
                        break;
                    case 9:
                        activity.navigationAdCounter--;
                        MenuItem historyItem = activity.bottomNavigationView.getMenu().findItem(R.id.actionHistory);
                        activity.handleNavigationItem(historyItem);
                        historyItem.setChecked(true);
                        break;
                }
                return;
            default:
                com.vungle.ads.b1_2.d((com.vungle.ads.b1_2) target, view);
                return;
        }
    }
}
