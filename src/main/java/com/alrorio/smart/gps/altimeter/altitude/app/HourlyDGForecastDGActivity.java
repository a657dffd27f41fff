/*
 * Shows a list of hourly forecast entries for one location. onCreate reads the location name and
 * id from pendingArgs, binds a RecyclerView to hourlyForecasts through HourlyWeatherAdapter, and
 * calls loadForecast. loadForecast sends the request through WeatherRequestSender with a
 * ProgressJsonHandler tagged 6 and this activity, and onJsonArrayResult handles only id 6. That
 * method rebuilds hourlyForecasts in place and then notifies the adapter. The adapter and the
 * parser share that one list, so it must be cleared and refilled rather than replaced.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import app.settings.SettingsStore;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads2.AddEditLocationActivity;
import app.model.CityRecord;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import units.TemperatureConverter;
import units.TemperatureUnit;

import app.savedlocations.HourlyWeatherAdapter;

import weather.ProgressJsonHandler;
import weather.WeatherRequestSender;

public class HourlyDGForecastDGActivity extends AddEditLocationActivity {

    /**
     * Created once in onCreate around hourlyForecasts; onJsonArrayResult calls
     * notifyDataSetChanged on it after each refill.
     */
    public HourlyWeatherAdapter forecastAdapter;
    public RecyclerView forecastList;
    /**
     * The same list instance the adapter was built with; assigning a new list here would leave the
     * adapter showing the old one.
     */
    public ArrayList<CityRecord> hourlyForecasts;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Reassigned to a fresh CityRecord for each JSON entry, so each added row is a separate
     * object.
     */
    public CityRecord currentForecast;
    /**
     * Twelve-hour pattern with a US AM/PM marker, so 14:05 becomes "02:05 PM"; used when the
     * timeFormat setting is 0.
     */
    public final SimpleDateFormat timeFormat12h = new SimpleDateFormat( "hh:mm aa", Locale.US);
    /**
     * Twenty-four-hour pattern, so 14:05 stays "14:05"; used for any timeFormat value other than
     * 0.
     */
    public final SimpleDateFormat timeFormat24h = new SimpleDateFormat( "HH:mm", Locale.US);
    /**
     * Filled from the "locationID" argument in onCreate and reused by the pull-to-refresh
     * listener.
     */
    public String locationId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hourly_dg_forecast);

        FrameLayout container = findViewById(R.id.adViewFrameLayout);
        AppDGController.loadBannerAd(container, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked because the heading is written into tvTitle instead.
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.tvTitle)).setText(pendingArgs
                .getString("locationName") + " Hourly Forecast");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        forecastList = findViewById(R.id.rvForecast);
        refreshLayout = findViewById(R.id.srlForecast);
        locationId = pendingArgs
                .getString("locationID");

        hourlyForecasts = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);

        // tempUnit preference: 0 = C, 1 = F, 2 = K. Any other value keeps "C" because
        // tempUnitSymbol starts there.
        int tempUnitIndex = new SettingsStore().getInt(context, "tempUnit");
        String tempUnitSymbol = "C";
        if (tempUnitIndex != 0) {
            switch (tempUnitIndex) {
                case 1:
                    tempUnitSymbol = "F";
                    break;
                case 2:
                    tempUnitSymbol = "K";
                    break;
            }
        }

        // The unit symbol is fixed when the adapter is built, while the numbers are converted
        // again on each result.
        forecastAdapter = new HourlyWeatherAdapter(context,
                hourlyForecasts, tempUnitSymbol);
        forecastList.setAdapter(forecastAdapter);
        forecastList.setLayoutManager(layoutManager);
        forecastList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // The refresh indicator is cleared right after the request is sent, without waiting for
        // the reply.
        refreshLayout.setOnRefreshListener(() -> {
            loadForecast(locationId);
            refreshLayout.setRefreshing(false);
        });

        loadForecast(locationId);
    }

    @Override
    public final void onJsonArrayResult(int requestId, JSONArray data) {
        // Only id 6 is handled, matching the id loadForecast gives the handler; results with other
        // ids are ignored.
        switch (requestId) {

            case 6:

                // Cleared before parsing, so if parsing fails midway the list holds only the
                // entries read before the failure.
                hourlyForecasts.clear();
                try {
                    int tempUnit;
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject hForecast = data.getJSONObject(i);
                        currentForecast = new CityRecord();
                        try {
                            // EpochDateTime is in seconds and Calendar wants milliseconds, so 1000
                            // seconds becomes 1,000,000 ms.
                            long dateMillis = hForecast.
                                    getLong("EpochDateTime") * 1000;
                            Calendar myForecastDate = Calendar.getInstance();
                            myForecastDate.setTimeInMillis(dateMillis);

                            // The setting is read again for each entry; 0 selects the 12-hour
                            // format, any other value the 24-hour one.
                            int timeFormat = new SettingsStore().getInt(context, "timeFormat");
                            if(timeFormat == 0)
                                currentForecast.time = timeFormat12h.format(myForecastDate.getTime());
                            else
                                currentForecast.time = timeFormat24h.format(myForecastDate.getTime());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        String temperatureVal = hForecast
                                .getJSONObject("Temperature")
                                .getString("Value");

                        // A JSON null read through getString comes back as the text "null", so
                        // both that and an empty string give "N/A".
                        if(
                                temperatureVal.equalsIgnoreCase("null") ||
                                temperatureVal.isEmpty()
                        ) {
                            currentForecast.temperature = "N/A";
                        } else {

                            tempUnit = new SettingsStore().getInt(context, "tempUnit");

                            // The request asks for metric values, so for unit 0 the Celsius value
                            // is kept and truncated toward zero: 21.7 gives "21" and -3.6 gives
                            // "-3".
                            if(tempUnit == 0) {
                                currentForecast.temperature =
                                        String.valueOf((int) Double.parseDouble(temperatureVal));
                            } else {
                                TemperatureConverter converter = new TemperatureConverter();
                                // For units 1 and 2 the value is read as Celsius and converted,
                                // then truncated like the unit 0 case; any other unit assigns no
                                // temperature.
                                switch (tempUnit) {
                                    case 1:
                                        converter.setValue(converter, Double.parseDouble(temperatureVal), TemperatureUnit.C);
                                        currentForecast.temperature = String.valueOf((int) converter.convertTo(TemperatureUnit.F));
                                        break;
                                    case 2:
                                        converter.setValue(converter, Double.parseDouble(temperatureVal), TemperatureUnit.C);
                                        currentForecast.temperature = String.valueOf((int) converter.convertTo(TemperatureUnit.K));
                                        break;
                                }
                            }
                        }
                        // A missing IconPhrase or WeatherIcon throws to the outer catch, which
                        // stops the loop for all remaining entries.
                        currentForecast.status = hForecast.getString("IconPhrase");
                        String weatherIconVal = hForecast.getString("WeatherIcon");
                        try {
                            // The icon number is padded to two digits, so "7" gives "07" and "33"
                            // stays "33"; a value that is not a number falls back to "01".
                            String weatherIcon = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(weatherIconVal));
                            currentForecast.iconCode = weatherIcon;
                        } catch (Exception ex) {
                            currentForecast.iconCode = "01";
                            ex.printStackTrace();
                        }
                        hourlyForecasts.add(currentForecast);
                    }

                } catch (Exception e) {
                    // Any JSON failure ends the parse and shows the generic error, but the entries
                    // added so far are kept.
                    e.printStackTrace();
                    showGenericError();
                }

                // Runs on both success and failure, so the list always shows what was parsed.
                forecastAdapter.notifyDataSetChanged();

                // The "not found" view is shown only when no entry was added, whether the reply
                // was empty or failed on its first entry.
                if(hourlyForecasts.isEmpty()) {
                    findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tvNotFound)
                            .setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Without a network it shows a toast and sends nothing; it also sends nothing while the
     * inherited ready flag is true.
     */
    public final void loadForecast(String locationId) {
        if(!isNetworkAvailable()) {
            showToast("No Internet Available!");
            return;
        }
        if(!ready) {
            // The path becomes "forecasts/v1/hourly/12hour/<id>?apikey=<token>&metric=true"; the
            // id and token are appended without encoding.
            String api = "forecasts/v1/hourly/12hour/";
            api += locationId + "?apikey=";
            // The params stay empty because every query value is already in the path.
            RequestParams params = new RequestParams();
            String token = getString
                    (R.string.ACCU_WEATHER_API_TOKEN);
            api += token;
            api += "&metric=true";
            WeatherRequestSender.requestWeather(api, params,
                    new ProgressJsonHandler(context, 6, this,
                    getString(R.string.wait)), true);
        }
    }

}
