/*
 * Handles a tap on a city row: finds the city from the row's position tag, closes the fragment's
 * dialog, makes that city the fragment's selected city, shows its name and starts a search at its
 * coordinates.
 */
package app.savedlocations;

import android.annotation.SuppressLint;
import android.view.View;

public final class CitySelectListener implements View.OnClickListener {

    public final CityAdapter mAdapter;

    public CitySelectListener(CityAdapter adapter){
        mAdapter = adapter;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        mAdapter.selectedPosition = (int) view.getTag();
        mAdapter.chosenCity = mAdapter.cities.get(mAdapter.selectedPosition);
        mAdapter.fragment.dialog.dismiss();
        mAdapter.fragment.selectedCity = mAdapter.chosenCity;
        mAdapter.fragment.locationNameView.setText(mAdapter.fragment.selectedCity.cityName);
        mAdapter.fragment.searchLocation(mAdapter.chosenCity.cityLatLng);
    }
}
