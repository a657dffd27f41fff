/*
 * One listener class serves several lists, chosen by an action code. Only action 0 has a branch:
 * it casts the target to HourlyWeatherAdapter and reads the item at the row's tag.
 */
package app.savedlocations;

import android.view.View;

import app.model.CityRecord;

/**
 * Row click of a list, picked by the action code; action 0 looks up the tapped hourly forecast
 * row by its position tag.
 */
public final class ListItemClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ListItemClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.action == 0) {
            HourlyWeatherAdapter hourlyWeatherAdapter = (HourlyWeatherAdapter) this.target;
            // The row's tag must be an Integer index inside items; otherwise the cast, the
            // unboxing or the get throws.
            CityRecord hourlyForecast = hourlyWeatherAdapter.items.get((Integer) view.getTag());
        }
    }
}
