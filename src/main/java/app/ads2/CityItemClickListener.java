/*
 * Handles a tap on a city suggestion: it hides the keyboard, reads the tapped row's text and
 * selects the city whose entry in cityNames matches it. The tapped view must be a TextView for the
 * cast to succeed.
 */
package app.ads2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.AddDGWeatherCityDGActivity;

import java.util.Arrays;

public final class CityItemClickListener implements AdapterView.OnItemClickListener {
    public final AddDGWeatherCityDGActivity.LoadCitiesTask task;

    public CityItemClickListener(AddDGWeatherCityDGActivity.LoadCitiesTask task) {
        this.task = task;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AddDGWeatherCityDGActivity activity = this.task.activity;
        AddEditLocationActivity.FormUtils.hideKeyboard(activity, false, null);
        String cityName = ((TextView) view).getText().toString().trim();
        // indexOf needs an exact, case-sensitive match and gives the first such position, or -1
        // when there is none.
        int index = Arrays.asList(activity.cityNames).indexOf(cityName);

        if (cityName.isEmpty()) {
            activity.showToast("Invalid city");
        } else {
            AddDGWeatherCityDGActivity.selectCityByIndex(activity, index);
        }
    }
}
