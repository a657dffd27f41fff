/*
 * Drives the hourly and daily forecast screens end to end under Robolectric. Each test opens the
 * main screen, gives it a fixed location, switches to the weather tab and taps a forecast button,
 * then builds the forecast activity from the Intent that the tap recorded. WeatherServer runs for
 * the length of every test. The weather fragment is kept in a field so later assertions can
 * compare screen titles with its location name. Background loads are awaited by polling with
 * main-looper idling, and each test ends by emptying the list and pulling to refresh, which proves
 * the data is fetched again.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.StandInAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.settings.SettingsStore;
import app.ui.CurrentWeatherFragment;
import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class ForecastDGActivitiesTest {
    /**
     * Set by tapOnWeatherTab, so a test may read locationName only after that helper has run.
     */
    private CurrentWeatherFragment weather;

    @Before
    public void startServer() {
        WeatherServer.start();
    }

    @After
    public void stopServer() {
        WeatherServer.stop();
        // failLoads is static and one test sets it to true, so it is cleared here to keep later
        // tests from inheriting failing ad loads.
        StandInAds.failLoads = false;
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all, and idles the main
     * looper each round so results posted from background work get delivered; the final assert
     * fails the test if the condition never held.
     */
    private static void waitUntil(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Taps button on the weather tab, once the tab shows the weather at (35.68, 139.65). */
    private Intent tapOnWeatherTab(int button) throws InterruptedException {
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        Location here = new Location("gps");
        here.setLatitude(35.68);
        here.setLongitude(139.65);
        // The fix is assigned before the tab is selected, so the weather tab loads for these
        // coordinates when it is shown.
        main.lastLocation = here;
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.actionWeatherFragment);
        shadowOf(Looper.getMainLooper()).idle();
        weather = (CurrentWeatherFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // Both conditions must hold before tapping, because the asserts below compare the Intent
        // extras with locationId and locationName.
        waitUntil(() -> !weather.locationId.isEmpty() && !weather.progressDialog.isShowing());
        weather.rootView.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the tap only records the started Intent, and the caller builds the
        // forecast activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(weather.locationId, intent.getStringExtra("locationID"));
        assertEquals(weather.locationName, intent.getStringExtra("locationName"));
        return intent;
    }

    /** Waits for row's weather icon, loaded from the stand-in's icon path. */
    private static void waitForIcon(RecyclerView list, int row) throws InterruptedException {
        waitUntil(() -> ((ImageView) list.getChildAt(row).findViewById(R.id.ivTemperature)).getDrawable() != null);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Pulls the list down as the user would, which calls the layout's refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener has no public getter, so reflection reads the private mListener;
        // setRefreshing(true) first puts the spinner in the state a real pull leaves before the
        // callback runs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void hourlyForecastOpensAfterTheAdWithTwelveHoursAndReloadsOnPull() throws Exception {
        HourlyDGForecastDGActivity hourly = Robolectric.buildActivity(HourlyDGForecastDGActivity.class, tapOnWeatherTab(R.id.ivHourly)).setup().get();
        assertEquals(weather.locationName + " Hourly Forecast", ((TextView) hourly.findViewById(R.id.tvTitle)).getText().toString());
        // Twelve adapter items alone are not enough, because text() reads bound child views, so at
        // least one row must also be laid out.
        waitUntil(() -> hourly.forecastAdapter.getItemCount() == 12 && hourly.forecastList.getChildCount() > 0);
        assertEquals(View.GONE, hourly.findViewById(R.id.tvNotFound).getVisibility());
        // Rounds the current time down to the hour and adds one hour; for example 10:25 gives
        // 11:00, which formats as "11:00 AM", the time the first row must show.
        long nextHour = (System.currentTimeMillis() / 3600000 + 1) * 3600000;
        assertEquals(new SimpleDateFormat("hh:mm aa", Locale.US).format(new Date(nextHour)), text(hourly.forecastList, 0, R.id.tvTime));
        // Expects a signed integer, a degree sign, three spaces and C, for example "-3°   C".
        assertTrue(text(hourly.forecastList, 0, R.id.tvTemperature).matches("-?\\d+°   C"));
        waitForIcon(hourly.forecastList, 0);

        // Emptying the list first means the wait below proves that the pull reloaded the data and
        // did not just keep the old rows.
        hourly.hourlyForecasts.clear();
        hourly.forecastAdapter.notifyDataSetChanged();
        pull(hourly.refreshLayout);
        // The refresh handler must clear the spinner straight away, before the reload finishes.
        assertFalse(hourly.refreshLayout.isRefreshing());
        waitUntil(() -> hourly.hourlyForecasts.size() == 12);
    }

    @Test
    public void dailyForecastOpensWhenTheAdFailsWithFiveDaysInTheChosenUnitAndReloadsOnPull() throws Exception {
        // Stores 2 under tempUnit before the screen opens, and every row below then expects the
        // unit "K".
        new SettingsStore().setInt(RuntimeEnvironment.getApplication(), 2, "tempUnit");
        // Ad loads fail here, so this path checks that the daily screen still opens when no ad is
        // shown.
        StandInAds.failLoads = true;
        DailyDGForecastDGActivity daily = Robolectric.buildActivity(DailyDGForecastDGActivity.class, tapOnWeatherTab(R.id.ivDaily)).setup().get();
        assertEquals(weather.locationName + " Daily Forecast", ((TextView) daily.findViewById(R.id.tvTitle)).getText().toString());
        waitUntil(() -> daily.recyclerView.getChildCount() == 5);
        List<String> week = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
        // Days are checked relative to the first row; if row 0 is Friday (index 5), rows 1 to 4
        // must be Saturday, Sunday, Monday and Tuesday, wrapping through % 7.
        int first = week.indexOf(text(daily.recyclerView, 0, R.id.tvDay));
        for (int row = 0; row < 5; row++) {
            assertEquals(week.get((first + row) % 7), text(daily.recyclerView, row, R.id.tvDay));
            assertEquals("K", text(daily.recyclerView, row, R.id.tvTemperatureUnit));
            int min = Integer.parseInt(text(daily.recyclerView, row, R.id.tvTemperatureMin));
            int max = Integer.parseInt(text(daily.recyclerView, row, R.id.tvTemperatureMax));
            // In K the values must lie strictly between 230 and 330, with the minimum never above
            // the maximum.
            assertTrue(min > 230 && min <= max && max < 330);
        }
        // Waits on the last of the five rows, so every row has been bound.
        waitForIcon(daily.recyclerView, 4);

        daily.forecasts.clear();
        daily.forecastAdapter.notifyDataSetChanged();
        pull(daily.swipeRefresh);
        assertFalse(daily.swipeRefresh.isRefreshing());
        waitUntil(() -> daily.forecasts.size() == 5);
    }
}
