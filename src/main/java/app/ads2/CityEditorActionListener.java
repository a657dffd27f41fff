/*
 * Handles the keyboard's Done action in the city search field. It looks up the typed name, trimmed
 * at both ends, in the activity's cityNames list while ignoring case. It then selects that city or
 * shows "No Location Found". Every path returns false, so the editor action is never reported as
 * handled.
 */
package app.ads2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.AddDGWeatherCityDGActivity;

public final class CityEditorActionListener implements TextView.OnEditorActionListener {
    public final AddDGWeatherCityDGActivity.LoadCitiesTask task;

    public CityEditorActionListener(AddDGWeatherCityDGActivity.LoadCitiesTask task) {
        this.task = task;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AddDGWeatherCityDGActivity activity = task.activity;
            activity.searchView.clearFocus();
            String cityName = textView.getText().toString().trim();

            // Linear search where the first match wins if names repeat, and -1 means no match. For
            // example, "paris " is trimmed to "paris" and matches "Paris".
            int index = -1;
            for (int i = 0; i < activity.cityNames.length; i++) {
                if (activity.cityNames[i].equalsIgnoreCase(cityName)) {
                    index = i;
                    break;
                }
            }
            // Empty input returns quietly, with no toast and no selection.
            if (cityName.isEmpty()) {
                return false;
            } else if (index == -1) {
                activity.showToast("No Location Found");
                return false;
            } else {
                AddDGWeatherCityDGActivity.selectCityByIndex(activity, index);
                return false;
            }
        }

        return false;
    }
}
