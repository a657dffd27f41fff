/*
 * Reloads the forecast for the activity's current locationId, then turns the spinner off as soon
 * as fetchForecast returns. The spinner is not tied to any later arrival of data.
 */
package com.applovin.impl;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrorio.smart.gps.altimeter.altitude.app.DailyDGForecastDGActivity;

/** Pull to refresh on the daily forecast: loads the forecast again and stops the spinner. */
public final class DailyForecastRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final DailyDGForecastDGActivity activity;

    public DailyForecastRefreshListener(DailyDGForecastDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.fetchForecast(activity.locationId);
        activity.swipeRefresh.setRefreshing(false);
    }
}
