/*
 * Robolectric tests drive the weather tab of MainDGDGActivity against a local weather server that
 * is started before each test and stopped after it. Each test seeds saved cities through
 * PreferenceStore or a last location, opens the tab with openWeatherTab, then waits with waitUntil
 * while network answers are delivered on the main looper. Expected values are not written into the
 * tests: ask queries the same server paths the fragment uses, so assertions compare the views with
 * the server's own answers. The static purchase flag is reset after every test because it outlives
 * the activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.AddDGWeatherCityDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.model.WeatherCityModel;
import app.settings.SettingsStore;
import app.storage.PreferenceStore;
import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class CurrentWeatherFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept from openWeatherTab so a test can pause and resume the same activity later, as the
     * units check does.
     */
    private ActivityController<MainDGDGActivity> controller;
    /**
     * The activity opened last; tests use it to send broadcasts, look up dialog fragments and read
     * the intents it started.
     */
    private MainDGDGActivity main;

    @Before
    public void startServer() {
        // Started before any activity is built, because opening the tab with a location or saved
        // city can send requests straight away.
        WeatherServer.start();
    }

    @After
    public void stopServer() {
        WeatherServer.stop();
        // isInAppPurchased is static, so a value set by one test would stay set for the next test
        // in the same process; the free-limit assertions rely on false.
        AppDGController.isInAppPurchased = false;
    }

    private void saveCities(WeatherCityModel... cities) {
        // Copies the varargs into an ArrayList and saves them in the given order, which is the
        // order the chooser lists them in.
        new PreferenceStore(context).saveWeatherCities(new ArrayList<>(Arrays.asList(cities)));
    }

    private CurrentWeatherFragment openWeatherTab(Location lastLocation) {
        // setup() takes the activity through create, start and resume, so the bottom navigation
        // exists before the weather tab is selected.
        controller = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        main = controller.get();
        // Set before the tab is selected, so the weather fragment that the selection creates finds
        // the location when it starts; null means no known position.
        main.lastLocation = lastLocation;
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.actionWeatherFragment);
        // Runs the fragment transaction posted by the selection; without it flContainer would not
        // yet hold the weather fragment, and the cast or later calls would fail.
        shadowOf(Looper.getMainLooper()).idle();
        return (CurrentWeatherFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /** The answers arrive on the main looper from loopj's threads: idles it until shown is true. */
    private static void waitUntil(BooleanSupplier shown) throws InterruptedException {
        // The condition is checked before each round, with at most 1000 rounds of a 10 ms sleep,
        // so there are roughly ten seconds of waiting before the final assertion reports a
        // timeout.
        for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that is still false after the last
        // round fails the test instead of returning quietly.
        assertTrue(shown.getAsBoolean());
    }

    private static void waitForWeather(CurrentWeatherFragment weather) throws InterruptedException {
        // Both parts must hold, so a test continues only once the temperature has left its N/A
        // placeholder and the progress dialog has also closed.
        waitUntil(() -> !text(weather.temperatureView).equals("N/A") && !weather.progressDialog.isShowing());
    }

    private static Object ask(String path) throws Exception {
        // The base comes from the system property named by WeatherServer.BASE_URL_PROPERTY, and
        // the path is appended as is.
        try (InputStream in = new URL(System.getProperty(WeatherServer.BASE_URL_PROPERTY) + path).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A body that starts with '[' becomes a JSONArray and anything else a JSONObject;
            // callers cast to the type they expect, for example the current-conditions path, whose
            // answer is an array whose first element is used.
            return body.startsWith("[") ? new JSONArray(body) : new JSONObject(body);
        }
    }

    private static Location location(double latitude, double longitude) {
        // The provider name only labels the fix; only latitude and longitude are set.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheLastLocationsCurrentConditionsInTheChosenUnits() throws Exception {
        // 46.5, 7.9 is handed over as the device's last location, so the fragment looks up the
        // place at these coordinates.
        CurrentWeatherFragment weather = openWeatherTab(location(46.5, 7.9));
        waitForWeather(weather);
        // The same geoposition query the fragment makes, so Key and LocalizedName are the server's
        // own values.
        JSONObject place = (JSONObject) ask("locations/v1/cities/geoposition/search?q=46.5,7.9");
        JSONObject now = ((JSONArray) ask("currentconditions/v1/" + place.getString("Key"))).getJSONObject(0);
        // The displayed name is LocalizedName followed by ', ZZ'.
        assertEquals(place.getString("LocalizedName") + ", ZZ", text(weather.locationNameView));
        // locationId holds the place Key, and the current-conditions path is built from that same
        // Key.
        assertEquals(place.getString("Key"), weather.locationId);
        // A tolerance of 0.5 leaves room for rounding between the server value and the stored
        // string.
        assertEquals(now.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value"), Double.parseDouble(weather.temperatureValue), 0.5);
        assertEquals(now.getJSONObject("Pressure").getJSONObject("Metric").getDouble("Value"), Double.parseDouble(weather.pressureValue), 0.5);
        // The cast truncates rather than rounds: 21.7 becomes 21, so the view must show 21°C.
        int celsius = (int) Double.parseDouble(weather.temperatureValue);
        double wind = Double.parseDouble(weather.windValue);
        assertEquals(celsius + "°C", text(weather.temperatureView));
        // Two decimals under Locale.ENGLISH, so the decimal separator is always a point: 12.5
        // becomes '12.50 km/h'.
        assertEquals(String.format(Locale.ENGLISH, "%.2f km/h", wind), text(weather.windView));
        assertEquals(String.format(Locale.ENGLISH, "%.2f km", Double.parseDouble(weather.visibilityValue)), text(weather.visibilityView));
        // The humidity text ends in ' %', which is stripped before parsing; it may differ from the
        // server's value by 2.
        assertEquals(now.getInt("RelativeHumidity"), Integer.parseInt(text(weather.humidityView).replace(" %", "")), 2);
        assertFalse(text(weather.statusView).equals("N/A"));
        // The expected pattern is a capitalised weekday name, a comma, a capitalised month name, a
        // two-digit day, a comma and a four-digit year.
        assertTrue(text(weather.dateTimeView).matches("[A-Z][a-z]+day, [A-Z][a-z]+ \\d\\d, \\d{4}"));
        // The condition's icon comes from the stand-in's icon path.
        waitUntil(() -> weather.temperatureIcon.getDrawable() != null);

        // Units chosen in the settings show when the tab comes back.
        SettingsStore settings = new SettingsStore();
        // Each unit is stored as a number; after the pause and resume below, the views are
        // expected in °F, m/s, mi and inHg.
        settings.setInt(context, 1, "tempUnit");
        settings.setInt(context, 2, "windSpeedUnit");
        settings.setInt(context, 1, "visibilityUnit");
        settings.setInt(context, 3, "pressureUnit");
        // Pausing and resuming the same activity makes the fragment show the new units; the
        // conversions below start from the same stored metric strings as before.
        controller.pause().resume();
        // Computed from the truncated Celsius value: 21 * 9 / 5 + 32 = 69.8, which shows as 69°F.
        assertEquals((int) ((double) celsius * 9 / 5 + 32) + "°F", text(weather.temperatureView));
        // km/h becomes m/s by dividing by 3.6, so 36 km/h gives '10.00 m/s'.
        assertEquals(String.format(Locale.ENGLISH, "%.2f m/s", wind / 3.6), text(weather.windView));
        // Kilometres become miles by dividing by 1.609344, so 16.09344 km gives '10.00 mi'.
        assertEquals(String.format(Locale.ENGLISH, "%.2f mi", Double.parseDouble(weather.visibilityValue) / 1.609344), text(weather.visibilityView));
        // Millibars become inHg by multiplying by 0.02953, so 1013 gives 29.91389, shown as '29.91
        // inHg'.
        assertEquals(String.format(Locale.ENGLISH, "%.2f inHg", Double.parseDouble(weather.pressureValue) * 0.02953), text(weather.pressureView));
    }

    @Test
    public void aRefusedRequestSaysSoAndMissingValuesShowNA() throws Exception {
        // A latitude of 95 lies beyond the 90-degree range; the test expects the request to be
        // refused and the error toast to appear once the progress dialog closes.
        CurrentWeatherFragment weather = openWeatherTab(location(95, 0));
        waitUntil(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()) && !weather.progressDialog.isShowing());
        // No place was found, so no place id is stored.
        assertEquals("", weather.locationId);

        // A hand-built current-conditions answer is passed straight to onArrayResponse with first
        // argument 2 to check each field's fallback: null values and an empty visibility string
        // all become N/A, while the wind speed and WeatherText that are present still show.
        weather.onArrayResponse(2, new JSONArray("[{\"Temperature\": {\"Metric\": {\"Value\": null, \"Unit\": \"C\"}},"
                + " \"Wind\": {\"Speed\": {\"Metric\": {\"Value\": 12.5, \"Unit\": \"km/h\"}}}, \"Pressure\": {\"Metric\": {\"Value\": null, \"Unit\": \"mb\"}},"
                + " \"Visibility\": {\"Metric\": {\"Value\": \"\", \"Unit\": \"km\"}}, \"WeatherIcon\": null, \"WeatherText\": \"Fog\", \"RelativeHumidity\": null}]"));
        assertEquals("N/A", text(weather.temperatureView));
        // The one valid number is still formatted with two decimals alongside the N/A fields.
        assertEquals("12.50 km/h", text(weather.windView));
        assertEquals("N/A", text(weather.pressureView));
        assertEquals("N/A", text(weather.visibilityView));
        assertEquals("N/A", text(weather.humidityView));
        assertEquals("Fog", text(weather.statusView));
    }

    @Test
    public void withNoCityAndNoLocationItAsksForACity() {
        // With no saved city and no last location, the fragment has nothing to query.
        CurrentWeatherFragment weather = openWeatherTab(null);
        assertEquals("Select a city for location", ShadowToast.getTextOfLatestToast());
        // The add-city button becomes visible, and the temperature keeps its N/A placeholder.
        assertEquals(View.VISIBLE, weather.addCityButton.getVisibility());
        assertEquals("N/A", text(weather.temperatureView));
    }

    @Test
    public void offlineItSaysSoAndFetchesWhenTheConnectionComesBack() throws Exception {
        // A saved city gives the fragment a place even without a location, so its name can show
        // before any request.
        saveCities(new WeatherCityModel("Bern", "46.948,7.4474"));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; passing null makes the shadow
        // report no active network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CurrentWeatherFragment weather = openWeatherTab(null);
        assertEquals("No Internet Available!", ShadowToast.getTextOfLatestToast());
        // Only the saved name shows, without the ', ZZ' suffix that a server answer adds.
        assertEquals("Bern", text(weather.locationNameView));
        // The first broadcast, which the system sends on registering, is passed over.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Restored before the second broadcast, so the receiver sees a connection this time and
        // fetches the weather.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitForWeather(weather);
        // The suffix shows that the name now comes from the server's answer.
        assertEquals("Bern, ZZ", text(weather.locationNameView));
        assertTrue(text(weather.temperatureView).endsWith("°C"));
    }

    @Test
    public void cityChooserPicksDeletesAndAddsCitiesWithinTheFreeLimit() throws Exception {
        // Two cities, which is already the free limit that the add button checks further down.
        saveCities(new WeatherCityModel("Bern", "46.948,7.4474"), new WeatherCityModel("Quito", "-0.1807,-78.4678"));
        // A location is passed, yet the assertion below expects the first saved city to be shown
        // rather than a place at 10, 10.
        CurrentWeatherFragment weather = openWeatherTab(location(10, 10));
        waitForWeather(weather);
        assertEquals("Bern, ZZ", text(weather.locationNameView));

        // Tapping the name opens the chooser dialog; idling lets its list lay out one row per
        // saved city.
        weather.locationNameView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = weather.recyclerView;
        assertEquals(2, list.getChildCount());
        // Picking the second row closes the dialog and shows the bare name at once; the ', ZZ'
        // form follows after the answers arrive.
        list.getChildAt(1).performClick();
        assertFalse(weather.dialog.isShowing());
        assertEquals("Quito", text(weather.locationNameView));
        waitUntil(() -> text(weather.locationNameView).equals("Quito, ZZ") && !weather.progressDialog.isShowing());
        // The new locationId must equal the Key the server returns for Quito's coordinates.
        assertEquals(((JSONObject) ask("locations/v1/cities/geoposition/search?q=-0.1807,-78.4678")).getString("Key"), weather.locationId);

        // A free user has two cities already: the add button offers the upgrade instead.
        weather.locationNameView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        weather.dialog.findViewById(R.id.btnAddCity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At the limit, the toast and a dialog fragment tagged 'dialog' appear instead of a new
        // activity.
        assertEquals("Free user can add 2 city", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        // getNextStartedActivity gives null here, so no add-city screen was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        weather.locationNameView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first row, Bern, leaves Quito as the only saved city, marked as default.
        weather.recyclerView.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<WeatherCityModel> saved = new PreferenceStore(context).getWeatherCities();
        assertEquals(1, saved.size());
        assertEquals("Quito", saved.get(0).cityName);
        assertTrue(saved.get(0).isDefault);
        assertEquals(1, weather.recyclerView.getChildCount());
        // The only remaining row hides its delete icon, so the chooser cannot empty the list.
        assertEquals(View.GONE, weather.recyclerView.getChildAt(0).findViewById(R.id.ivDelete).getVisibility());
        // With one city the free limit no longer blocks, so the add button starts
        // AddDGWeatherCityDGActivity.
        weather.dialog.findViewById(R.id.btnAddCity).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddDGWeatherCityDGActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buyPremiumOffersThePricing() {
        CurrentWeatherFragment weather = openWeatherTab(null);
        // Even when opened with no city or location, the premium icon shows the pricing dialog
        // fragment under the 'dialog' tag.
        weather.rootView.findViewById(R.id.ivBuyPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
