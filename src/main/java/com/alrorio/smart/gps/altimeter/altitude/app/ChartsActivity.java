/*
 * Draws altitude, speed and distance against elapsed time in three line charts, one point per
 * history node. onCreate reads the unit settings and styles each chart. It then charts either the
 * live node list of the running history service or a saved trip passed as JSON in the intent. For
 * the live source it registers a receiver that redraws all three charts on each "historyNodeAdded"
 * broadcast, and onDestroy removes that receiver. populateCharts converts each node into the
 * chosen units and hands one entry list per chart to setChartData.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import app.settings.SettingsStore;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import app.ads2.AddEditLocationActivity;
import app.ads2.FloatAxisFormatter;
import app.ads2.TimeAxisFormatter;
import app.ads2.UnitUtils;
import app.ads2.ValueMarkerView;

import config.Args;

import room.HistoryTypeToken;
import trip.history.HistoryNode;
import trip.history.TripWithDetails;



import com.google.gson.reflect.TypeToken;

public class ChartsActivity extends AddEditLocationActivity {

    /**
     * Bound to their views in onCreate before any styling or data call touches them.
     */
    public LineChart altitudeChart, speedChart, distanceChart;
    public TextView altitudeUnitHeader, speedUnitHeader, distanceUnitHeader;
    /**
     * Filled in onCreate before the first populateCharts call, which matches the short names
     * against fixed literals; any other value leaves the stored number unconverted.
     */
    public String altitudeUnit = "", speedUnit = "", speedUnitShort = "", distanceUnit = "", distanceUnitShort = "";
    /**
     * Chooses the data source in onCreate and tells onDestroy whether a receiver was registered.
     */
    public boolean isCurrentHistory;

    public final HistoryNodeReceiver historyReceiver = new HistoryNodeReceiver();

    /**
     * Each broadcast re-reads the service's whole node list and rebuilds every chart from scratch
     * rather than appending the newest point.
     */
    private final class HistoryNodeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null action is ignored, and compareTo returning 0 means the action matches
            // exactly.
            if (intent.getAction() != null && intent.getAction().compareTo("historyNodeAdded") == 0) {
                ArrayList<HistoryNode> historyNodes = AltitudeDGHistoryService.instance.historyNodes;
                populateCharts(historyNodes);
            }
        }
    }

    /**
     * Called once per chart in onCreate, before any data is set, so the time and value formatters
     * are already in place when entries arrive.
     */
    public final void styleChart(LineChart chart) {
        chart.setDrawMarkers(true);
        chart.setMarker(new ValueMarkerView(context));
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(colorCompat(R.color.white));
        chart.getAxisLeft().setTextColor(colorCompat(R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new TimeAxisFormatter());
        chart.getAxisLeft().setValueFormatter(new FloatAxisFormatter(context));
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
    }

    /**
     * Needs a non-empty list ordered by x, because the last entry's x becomes the axis maximum;
     * nodes at 0, 5000 and 12000 ms give a maximum of 12000.
     */
    public final void setChartData(LineChart chart, List<Entry> entries) {
        AxisBase xAxis = chart.getXAxis();
        float axisMaximum = entries.get(entries.size() - 1).getX();
        xAxis.setAxisMaximum(axisMaximum);
        LineDataSet dataSet = new LineDataSet(entries, "");

        LineData data = new LineData();
        // Line width scales with Args.screenWidth, so a value of 1500 gives a width of 1.0.
        dataSet.setLineWidth(Args.screenWidth / 1500.0F);
        dataSet.setColor(colorCompat(R.color.colorTransparent));
        data.addDataSet(dataSet);
        dataSet.setHighLightColor(colorCompat(R.color.colorBNBSelected));
        // This later setColor call replaces the transparent colour set above, so it is the colour
        // the line is drawn in.
        dataSet.setColor(colorCompat(R.color.colorBNBSelected));
        dataSet.setCircleColor(colorCompat(R.color.colorTransparent));
        chart.setData(data);

        // Forces a redraw, since the chart has just received a new data object.
        chart.invalidate();
    }

    /**
     * Empty input returns early and leaves the charts untouched. x is milliseconds elapsed since
     * the first node, so the first point is always at 0. A node that throws is logged and the loop
     * moves on.
     */
    public final void populateCharts(List<HistoryNode> historyNodes) {
        if (historyNodes.isEmpty()) return;

        ArrayList<Entry> altitudeEntries = new ArrayList<>();
        ArrayList<Entry> speedEntries = new ArrayList<>();
        ArrayList<Entry> distanceEntries = new ArrayList<>();

        HistoryNode initialNode = historyNodes.get(0);

        for (int i = 0; i < historyNodes.size(); i++) {
            try {
                HistoryNode node = historyNodes.get(i);

                double altitude = node.altitude;
                // Altitude is converted only for "feet" or "mile"; any other unit charts the
                // stored value unchanged.
                if (altitudeUnit.equals("feet")) altitude = UnitUtils.metersToFeet(altitude);
                else if (altitudeUnit.equals("mile")) altitude = UnitUtils.metersToMiles(altitude);
                Entry altitudeEntry = new Entry(node.time - initialNode.time, (float) altitude, true);
                altitudeEntries.add(altitudeEntry);

                double speed = node.speed;
                if (speedUnitShort.equals("km/h")) speed = UnitUtils.metersToKmh(speed);
                else if (speedUnitShort.equals("mile/h")) speed = UnitUtils.metersToMph(speed);
                Entry speedEntry = new Entry(node.time - initialNode.time, (float) speed, true);
                speedEntries.add(speedEntry);

                double distance = node.distance;
                // Kilometres come from dividing by 1000, so 2500 becomes 2.5; "mi" goes through
                // UnitUtils and any other unit is left as stored.
                if (distanceUnitShort.equals("km")) distance /= 1000;
                else if (distanceUnitShort.equals("mi")) distance = UnitUtils.metersToMiles(distance);
                Entry distanceEntry = new Entry(node.time - initialNode.time, (float) distance, true);
                distanceEntries.add(distanceEntry);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // All three charts are replaced together, so their x ranges stay the same.
        setChartData(altitudeChart, altitudeEntries);
        setChartData(speedChart, speedEntries);
        setChartData(distanceChart, distanceEntries);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);

        AppDGController.loadBannerAd(findViewById(R.id.adViewFrameLayout), this);

        altitudeChart = findViewById(R.id.lcAltitude);
        speedChart = findViewById(R.id.lcSpeed);
        distanceChart = findViewById(R.id.lcDistance);
        altitudeUnitHeader = findViewById(R.id.tvAltitudeUnitHeader);
        speedUnitHeader = findViewById(R.id.tvSpeedUnitHeader);
        distanceUnitHeader = findViewById(R.id.tvDistanceUnitHeader);

        // The same stored index picks both the long and the short name, so each long/short array
        // pair must list units in the same order; an index past the array end throws.
        altitudeUnit = UnitUtils.getAltitudeUnit(this);
        speedUnit = getResources().getStringArray(R.array.speedUnits)[new SettingsStore().getInt(this, "speedUnit")];
        speedUnitShort = getResources().getStringArray(R.array.speedUnitsShort)[new SettingsStore().getInt(this, "speedUnit")];
        distanceUnit = getResources().getStringArray(R.array.distanceUnits)[new SettingsStore().getInt(this, "distanceUnit")];
        distanceUnitShort = getResources().getStringArray(R.array.distanceUnitsShort)[new SettingsStore().getInt(this, "distanceUnit")];

        styleChart(altitudeChart);
        styleChart(speedChart);
        styleChart(distanceChart);

        // A missing extra defaults to false, which selects the saved-trip JSON path.
        isCurrentHistory = getIntent().getBooleanExtra("isCurrentHistory", false);
        if (isCurrentHistory) {
            // From API 33, registerReceiver needs an explicit export flag; only this app sends the
            // history action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(historyReceiver, new IntentFilter("historyNodeAdded"), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(historyReceiver, new IntentFilter("historyNodeAdded"));
            }

            // Draws what the service already holds; later nodes arrive through the receiver
            // registered just above.
            ArrayList<HistoryNode> historyNodes = AltitudeDGHistoryService.instance.historyNodes;
            populateCharts(historyNodes);
        } else {
            // The trip is deserialized with Gson through HistoryTypeToken, and its details list
            // supplies the nodes.
            String json = getIntent().getStringExtra("historyWithDetails");
            TypeToken<TripWithDetails> token = new HistoryTypeToken();
            TripWithDetails tripWithDetails = new com.google.gson.Gson().fromJson(json, token.getType());
            populateCharts(tripWithDetails.details);
        }

        // Headers use the long unit names, while conversions in populateCharts match against the
        // short ones.
        altitudeUnitHeader.setText("Altitude (" + altitudeUnit + ")");
        speedUnitHeader.setText("Speed (" + speedUnit + ")");
        distanceUnitHeader.setText("Distance (" + distanceUnit + ")");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregisters only when onCreate registered the receiver, because Android throws
        // IllegalArgumentException when asked to unregister a receiver that was never registered.
        if (isCurrentHistory && historyReceiver != null) {
            unregisterReceiver(historyReceiver);
        }
    }
}
