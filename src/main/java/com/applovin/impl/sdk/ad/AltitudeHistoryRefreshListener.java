/*
 * Handles the pull gesture on the activity's SwipeRefreshLayout by calling refreshHistory on the
 * held activity and then turning the spinner off directly.
 */
package com.applovin.impl.sdk.ad;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryListingDGActivity;

/** Pull to refresh on the daily altitude list: reads the list again and stops the spinner. */
public final class AltitudeHistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final AltitudeDGHistoryListingDGActivity activity;

    public AltitudeHistoryRefreshListener(AltitudeDGHistoryListingDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshHistory();
        // The spinner is cleared as soon as refreshHistory returns, without waiting for any work
        // it starts elsewhere.
        activity.swipeRefresh.setRefreshing(false);
    }
}
