/*
 * Shows a daily forecast list for the location whose id and name arrive in pendingArgs. onCreate
 * wires a RecyclerView to an adapter that shares the forecasts list, sets a swipe-refresh listener
 * and starts fetchForecast. fetchForecast sends a request to the 5-day daily endpoint with
 * metric=true and gives its handler the id 5. onJsonObjectResult handles only id 5: it rebuilds
 * that shared list in place from the DailyForecasts array, converts temperatures according to the
 * "tempUnit" setting, notifies the adapter and shows or hides the not-found view.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import app.settings.SettingsStore;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.savedlocations.DailyWeatherAdapter;

import app.ads2.AddEditLocationActivity;

import app.model.LocationRecord;

import com.applovin.impl.DailyForecastRefreshListener;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import units.TemperatureConverter;
import units.TemperatureUnit;

import weather.ProgressJsonHandler;
import weather.WeatherRequestSender;

public class DailyDGForecastDGActivity extends AddEditLocationActivity {

    /**
     * Holds the same forecasts list object created in onCreate, so results must be written into
     * that list rather than into a new one, or the adapter would never see them.
     */
    public DailyWeatherAdapter forecastAdapter;

    /**
     * Locale.US keeps weekday names in English, such as "Monday", whatever the device locale.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);

    public SwipeRefreshLayout swipeRefresh;

    public String locationId = "";

    /**
     * A field holding the record currently being built; each loop pass assigns a fresh record
     * before filling it.
     */
    public LocationRecord currentForecast;

    public ArrayList<LocationRecord> forecasts;

    public RecyclerView recyclerView;

    /**
     * When offline it only shows a toast, and no request is sent while the inherited ready flag is
     * true. For id "123" the path becomes forecasts/v1/daily/5day/123?apikey=<token>&metric=true.
     * The handler id 5 is the one onJsonObjectResult checks for.
     */
    public final void fetchForecast(String locationId) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!");
            return;
        }
        if (!ready) {
            final RequestParams params = new RequestParams();
            String url = new StringBuilder("forecasts/v1/daily/5day/").append(locationId).append("?apikey=")
                    .append(getString(R.string.ACCU_WEATHER_API_TOKEN))
                    .append("&metric=true").toString();
            WeatherRequestSender.requestWeather(url, params, new ProgressJsonHandler(context, 5, this, getString(R.string.wait)), true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_dg_forecast);

        AppDGController.loadBannerAd(findViewById(R.id.adViewFrameLayout), this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView textView = findViewById(R.id.tvTitle);
        String forecastTitle = pendingArgs.getString("locationName") + " Daily Forecast";
        textView.setText(forecastTitle);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.rvForecast);
        swipeRefresh = findViewById(R.id.srlForecast);

        locationId = pendingArgs.getString("locationID");

        forecasts = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        // Setting 1 gives F and 2 gives K; 0 and any other value keep C.
        String tempUnitSymbol = "C";
        int tempUnit = new SettingsStore().getInt(context, "tempUnit");
        switch (tempUnit) {
            case 1:
                tempUnitSymbol = "F";
                break;
            case 2:
                tempUnitSymbol = "K";
                break;
        }
        // The adapter starts with an empty list that onJsonObjectResult fills once the response
        // arrives.
        forecastAdapter = new DailyWeatherAdapter(context, forecasts, tempUnitSymbol);
        recyclerView.setAdapter(forecastAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        swipeRefresh.setOnRefreshListener(new DailyForecastRefreshListener(this));

        fetchForecast(locationId);
    }

    @Override
    public final void onJsonObjectResult(int requestId, JSONObject response) {
        if (requestId == 5) {
            // Clearing first makes a refresh replace the old days instead of appending to them.
            forecasts.clear();

            try {
                JSONArray dailyForecasts = response.getJSONArray("DailyForecasts");

                for (int i = 0; i < dailyForecasts.length(); i++) {
                    JSONObject jDay = dailyForecasts.getJSONObject(i);
                    currentForecast = new LocationRecord();

                    try {
                        // EpochDate is in seconds while Calendar takes milliseconds, so 86400
                        // becomes 86400000.
                        long timestamp = jDay.getLong("EpochDate") * 1000;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(timestamp);
                        currentForecast.dayName = dayFormat.format(calendar.getTime());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // If the date cannot be read, the name comes from now plus i days, so i =
                        // 2 gives the weekday 48 hours ahead.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.HOUR_OF_DAY, 24 * i);
                        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                        currentForecast.dayName = dayNameFormat.format(calendar.getTime());
                    }

                    JSONObject jTemperature = jDay.getJSONObject("Temperature");
                    JSONObject jDayForecast = jDay.getJSONObject("Day");
                    JSONObject jTemperatureMin = jTemperature.getJSONObject("Minimum");
                    JSONObject jTemperatureMax = jTemperature.getJSONObject("Maximum");

                    // getString turns a JSON null into the text "null", which the check below maps
                    // to "N/A".
                    String minTemp = jTemperatureMin.getString("Value");
                    String maxTemp = jTemperatureMax.getString("Value");

                    if (minTemp.equalsIgnoreCase("null") || minTemp.isEmpty()) {
                        currentForecast.minTemperature = "N/A";
                    } else {
                        // Values are requested in metric, so they are read as Celsius. Setting 0
                        // truncates toward zero (21.7 gives "21", -3.8 gives "-3"), while 1 and 2
                        // convert to Fahrenheit or Kelvin first and then truncate.
                        int tempUnit = new SettingsStore().getInt(context, "tempUnit");
                        switch (tempUnit) {
                            case 0:
                                currentForecast.minTemperature = String.valueOf((int) Double.parseDouble(minTemp));
                                break;
                            case 1: {
                                TemperatureConverter temperatureConverter = new TemperatureConverter();
                                temperatureConverter.setValue(temperatureConverter, Double.parseDouble(minTemp), TemperatureUnit.C);
                                currentForecast.minTemperature = String.valueOf((int) temperatureConverter.convertTo(TemperatureUnit.F));
                                break;
                            }
                            case 2: {
                                TemperatureConverter temperatureConverter = new TemperatureConverter();
                                temperatureConverter.setValue(temperatureConverter, Double.parseDouble(minTemp), TemperatureUnit.C);
                                currentForecast.minTemperature = String.valueOf((int) temperatureConverter.convertTo(TemperatureUnit.K));
                                break;
                            }
                        }
                    }
                    if (maxTemp.equalsIgnoreCase("null") || maxTemp.isEmpty()) {
                        currentForecast.maxTemperature = "N/A";
                    } else {
                        // Same scheme as the minimum: the setting is read again and applied to the
                        // maximum value.
                        int tempUnit = new SettingsStore().getInt(context, "tempUnit");
                        switch (tempUnit) {
                            case 0:
                                currentForecast.maxTemperature = String.valueOf((int) Double.parseDouble(maxTemp));
                                break;
                            case 1: {
                                TemperatureConverter temperatureConverter = new TemperatureConverter();
                                temperatureConverter.setValue(temperatureConverter, Double.parseDouble(maxTemp), TemperatureUnit.C);
                                currentForecast.maxTemperature = String.valueOf((int) temperatureConverter.convertTo(TemperatureUnit.F));
                                break;
                            }
                            case 2: {
                                TemperatureConverter temperatureConverter = new TemperatureConverter();
                                temperatureConverter.setValue(temperatureConverter, Double.parseDouble(maxTemp), TemperatureUnit.C);
                                currentForecast.maxTemperature = String.valueOf((int) temperatureConverter.convertTo(TemperatureUnit.K));
                                break;
                            }
                        }
                    }

                    String dayPhrase = jDayForecast.getString("IconPhrase");
                    String dayIcon = jDayForecast.getString("Icon");

                    try {
                        // Pads the icon code to two digits, so "7" becomes "07"; a non-numeric
                        // code falls back to "01".
                        dayIcon = String.format(Locale.ENGLISH, "%02d", Integer.parseInt(dayIcon));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dayIcon = "01";
                    }

                    currentForecast.iconCode = dayIcon;
                    currentForecast.iconPhrase = dayPhrase;

                    forecasts.add(currentForecast);
                }
            } catch (Exception ex) {
                // A missing key stops the loop, so the days parsed before the failure stay in the
                // list and an error is shown.
                ex.printStackTrace();

                showGenericError();
            }

            // Runs even after a parse error, so whatever was parsed is still shown.
            forecastAdapter.notifyDataSetChanged();

            // An empty list, whether from no days or an early failure, shows the not-found view.
            if (!forecasts.isEmpty()) {
                findViewById(R.id.tvNotFound).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
            }
        }
    }
}
