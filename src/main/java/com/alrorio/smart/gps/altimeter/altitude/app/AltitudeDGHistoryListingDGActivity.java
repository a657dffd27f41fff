/*
 * Shows the stored altitude readings as one row per day, each holding that day's highest and
 * lowest value in the chosen unit. onCreate sets up the banner ad, toolbar, swipe-to-refresh and a
 * RecyclerView whose adapter shares displayItems, then calls refreshHistory. refreshHistory
 * reloads the readings from PreferenceStore and groups runs of readings that carry the same date
 * text. It converts each group's max and min from meters when feet or miles are selected and
 * prepends the day row. The empty view appears only when no rows result.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.impl.sdk.ad.AltitudeHistoryRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.ads2.AddEditLocationActivity;
import app.ads2.UnitUtils;
import app.model.AltitudeHistoryModel;
import app.savedlocations.AltitudeHistoryAdapter;
import app.storage.PreferenceStore;

public class AltitudeDGHistoryListingDGActivity extends AddEditLocationActivity {

    /**
     * Built over displayItems itself, so refreshHistory must refill that same list, not replace
     * it, before notifying.
     */
    public AltitudeHistoryAdapter adapter;
    public ArrayList<AltitudeHistoryModel> displayItems;
    public ArrayList<AltitudeHistoryModel> historyItems;
    public RecyclerView historyList;
    public TextView emptyView;
    public PreferenceStore historyStorage;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Stored dates are parsed with the first pattern and shown with the second, giving the
     * weekday, then the month name, day and year.
     */
    public final SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    public final SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEEE - MMMM dd, yyyy", Locale.US);

    @Override public final void onBackPressed() {

        super.onBackPressed();
    }

    @Override public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_altitude_dg_history_listing);
        AppDGController.loadBannerAd(findViewById(R.id.adViewFrameLayout), this);
        AppDGController.prepareAds(this, null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        historyList = findViewById(R.id.rvHistory);
        swipeRefresh = findViewById(R.id.srlHistory);
        emptyView = findViewById(R.id.tvNotFound);

        historyStorage = new PreferenceStore(context);
        displayItems = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);

        // Receives the displayItems list that refreshHistory later clears and refills.
        AltitudeHistoryAdapter historyAdapter = new AltitudeHistoryAdapter(context, displayItems);
        adapter = historyAdapter;

        historyList.setAdapter(historyAdapter);
        historyList.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        historyList.addItemDecoration(itemDecoration);

        // Fills the list once before the swipe listener is attached.
        refreshHistory();

        swipeRefresh.setOnRefreshListener(new AltitudeHistoryRefreshListener(this));
    }

    @Override public final void onDestroy() {
        super.onDestroy();
    }

    @Override public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override public final void onPause() {
        super.onPause();
    }

    @Override public final void onResume() {
        super.onResume();
    }

    // Collapses the stored readings into one max/min entry per day, newest first
    public final void refreshHistory() {

        // Replaced on every refresh, so each call regroups the full stored history.
        historyItems = historyStorage.getAltitudeHistory();
        displayItems.clear();

        // Compared only when i > 0, so its starting value never closes a group.
        String previousDate = "";
        int i = 0;

        // The first reading seeds both max and min, as each new day's first reading does.
        float maxAltitude = 0.0f;
        float minAltitude = 0.0f;

        while (true) {

            if (i >= historyItems.size()) {
                break;
            }

            AltitudeHistoryModel altitudeHistoryModel = historyItems.get(i);
            String date = altitudeHistoryModel.date;

            // A changed date closes the previous group. Only adjacent readings merge, so a date
            // that returns after a different one forms a second row. The comparison ignores case.
            if (i > 0 && !date.equalsIgnoreCase(previousDate)) {
                AltitudeHistoryModel dayEntry = new AltitudeHistoryModel();

                // Any unit other than feet or mile leaves the values in meters.
                if (UnitUtils.getAltitudeUnit(context).equalsIgnoreCase("feet")) {
                    dayEntry.altitude = (float) UnitUtils.metersToFeet(maxAltitude);
                    dayEntry.min = (float) UnitUtils.metersToFeet(minAltitude);
                } else if (UnitUtils.getAltitudeUnit(context).equalsIgnoreCase("mile")) {
                    dayEntry.altitude = (float) UnitUtils.metersToMiles(maxAltitude);
                    dayEntry.min = (float) UnitUtils.metersToMiles(minAltitude);
                } else {
                    dayEntry.altitude = maxAltitude;
                    dayEntry.min = minAltitude;
                }

                try {
                    // On a ParseException the date is left unset, but the row is still added.
                    dayEntry.date = displayDateFormat.format(inputDateFormat.parse(previousDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                float altitude = altitudeHistoryModel.altitude;
                // Inserting at 0 reverses the order: groups stored as A, B, C are shown as C, B,
                // A.
                displayItems.add(0, dayEntry);
                // The reading that opened the new day becomes both its max and its min.
                maxAltitude = altitude;
                minAltitude = altitude;
            } else {

                float altitude = altitudeHistoryModel.altitude;
                if (i == 0 || altitude > maxAltitude) {
                    maxAltitude = altitude;
                }

                // Readings 0, 120, 95 give max 120 and min 0.
                if (i == 0 || altitude < minAltitude) {
                    minAltitude = altitude;
                }
            }

            i++;
            previousDate = date;
        }

        // The loop emits a group only when a later date differs, so the last group is added here;
        // with no readings, nothing is added.
        if (!historyItems.isEmpty()) {
            AltitudeHistoryModel lastDayEntry = new AltitudeHistoryModel();

            if (UnitUtils.getAltitudeUnit(context).equalsIgnoreCase("feet")) {
                lastDayEntry.altitude = (float) UnitUtils.metersToFeet(maxAltitude);
                lastDayEntry.min = (float) UnitUtils.metersToFeet(minAltitude);
            } else if (UnitUtils.getAltitudeUnit(context).equalsIgnoreCase("mile")) {
                lastDayEntry.altitude = (float) UnitUtils.metersToMiles(maxAltitude);
                lastDayEntry.min = (float) UnitUtils.metersToMiles(minAltitude);
            } else {
                lastDayEntry.altitude = maxAltitude;
                lastDayEntry.min = minAltitude;
            }

            try {
                // After the loop, previousDate holds the date of the last reading, which belongs
                // to this final group.
                lastDayEntry.date = displayDateFormat.format(inputDateFormat.parse(previousDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            displayItems.add(0, lastDayEntry);
        }

        adapter.notifyDataSetChanged();

        if (displayItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
