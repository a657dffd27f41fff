/*
 * For click type 0, moves the main activity's guided tour back by one step. It decrements the
 * step, looks up the view to highlight in the activity's id table, switches the bottom navigation
 * for steps tied to a tab, and then shows the tour step. Any other click type casts the target to
 * an external class and passes it, with the clicked view, to that class's static method.
 * MainNavClickListener is the forward counterpart.
 */
package app.ads2;

import android.view.MenuItem;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

public final class MainNavBackClickListener implements View.OnClickListener {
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

    public MainNavBackClickListener(Object target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                MainDGDGActivity activity = (MainDGDGActivity) target;
                activity.tourStep--;
                // The step is decremented before the lookup, so the highlighted view belongs to
                // the step being returned to; for example, going back from step 3 highlights
                // tourViewIds[2].
                activity.tourTargetView = activity.findViewById(activity.tourViewIds[activity.tourStep]);
                // Some tour steps switch the bottom navigation to the tab they describe.
                switch (activity.tourStep) {
                    case 1:
                        // Each tab switch lowers navigationAdCounter just before
                        // handleNavigationItem runs.
                        activity.navigationAdCounter--;
                        MenuItem altitudeItem = activity.bottomNavigationView.getMenu().findItem(R.id.altitude_fragment);
                        activity.handleNavigationItem(altitudeItem);
                        altitudeItem.setChecked(true);
                        break;
                    case 2:
                        activity.navigationAdCounter--;
                        MenuItem compassItem = activity.bottomNavigationView.getMenu().findItem(R.id.compass_fragment);
                        activity.handleNavigationItem(compassItem);
                        compassItem.setChecked(true);
                        break;
                    case 5:
                        activity.navigationAdCounter--;
                        MenuItem weatherItem = activity.bottomNavigationView.getMenu().findItem(R.id.actionWeatherFragment);
                        activity.handleNavigationItem(weatherItem);
                        weatherItem.setChecked(true);
                        break;
                    case 8:
                        activity.navigationAdCounter--;
                        MenuItem savedItem = activity.bottomNavigationView.getMenu().findItem(R.id.saved_fragment);
                        activity.handleNavigationItem(savedItem);
                        savedItem.setChecked(true);
                        break;
                }
                // This is called after any tab switch, so the step is shown once the new tab has
                // been selected.
                activity.showTourStep();
                return;
            default:
                com.vungle.ads.b1_2.c((com.vungle.ads.b1_2) target, view);
                return;
        }
    }
}
