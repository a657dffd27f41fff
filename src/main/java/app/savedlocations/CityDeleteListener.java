package app.savedlocations;

import android.view.View;

import java.util.ArrayList;

import app.model.WeatherCityModel;

/**
 * Removes the tapped city, makes a sole remaining city the default, and saves the shortened list.
 */
public final class CityDeleteListener implements View.OnClickListener {

    public final CityAdapter mAdapter;

    public CityDeleteListener(CityAdapter adapter){
        mAdapter = adapter;
}

    @Override
    public void onClick(View view) {
        mAdapter.selectedPosition = (int) view.getTag();
        ArrayList<WeatherCityModel> lCities = mAdapter.cities;
        mAdapter.chosenCity = lCities.get(mAdapter.selectedPosition);
        lCities.remove(mAdapter.selectedPosition);
        mAdapter.notifyDataSetChanged();
        // With one city left it becomes default, so its delete button hides when rows are next
        // bound, and the flag is saved with the list. At zero cities nothing changes.
        if (lCities.size() == 1) {
            lCities.get(0).isDefault = true;
        }
        mAdapter.fragment.cityStore.saveWeatherCities(lCities);
    }
}
