package com.applovin.impl.sdk.ad;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryListingDGActivity;

/** Pull to refresh on the daily altitude list: reads the list again and stops the spinner. */
public final class m_2 implements SwipeRefreshLayout.OnRefreshListener {
    private final AltitudeDGHistoryListingDGActivity activity;

    public m_2(AltitudeDGHistoryListingDGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshHistory();
        activity.swipeRefresh.setRefreshing(false);
    }
}
