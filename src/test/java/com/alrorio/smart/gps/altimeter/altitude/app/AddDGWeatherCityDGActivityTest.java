/*
 * Robolectric tests of the add-city screen. They run against a local weather server that is
 * started and stopped around each test, and against a shadowed geocoder that names every place by
 * one preset address. One test follows the weather tab's add button through search, save and the
 * result sent back to the tab. The other checks the free two-city limit, unknown searches, inexact
 * suggestions and a map tap on an already saved city. Helpers open the screen and wait for its
 * background city list, and type a search and submit it as the keyboard's done action.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.model.WeatherCityModel;
import app.storage.PreferenceStore;
import app.ui.CurrentWeatherFragment;
import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddDGWeatherCityDGActivityTest.NamingGeocoder.class)
public class AddDGWeatherCityDGActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's geocoder, which here names every place by one address. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * The field is static so that the shadow, which Robolectric creates itself, and the tests
         * share it. nameEveryPlace must set it before any lookup, and every lookup returns this
         * one address whatever the coordinates.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    private static void nameEveryPlace(String locality, String country) {
        NamingGeocoder.address = new Address(Locale.ENGLISH);
        NamingGeocoder.address.setLocality(locality);
        NamingGeocoder.address.setCountryName(country);
    }

    @Before
    public void startServer() {
        WeatherServer.start();
    }

    @After
    public void stopServer() {
        WeatherServer.stop();
        // The second test turns the paid flag on, and because the flag is static it is cleared
        // here for later tests.
        AppDGController.isInAppPurchased = false;
    }

    private static void waitUntil(BooleanSupplier shown) throws InterruptedException {
        // The loop runs up to 1000 rounds of a 10 ms sleep plus a main-looper drain, about ten
        // seconds, so that background work and the UI updates it posts both get to run. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** The city list loads in the background behind its dialog. */
    private AddDGWeatherCityDGActivity open(Intent intent) throws InterruptedException {
        AddDGWeatherCityDGActivity add = Robolectric.buildActivity(AddDGWeatherCityDGActivity.class, intent).setup().get();
        // Both conditions are needed, because the city names arrive from a background load and the
        // progress dialog closes after it.
        waitUntil(() -> add.cityNames != null && !add.progressDialog.isShowing());
        return add;
    }

    private static void search(AddDGWeatherCityDGActivity add, String name) {
        add.searchView.setText(name);
        add.searchView.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void aSearchedCityIsNamedSavedAndThenShownOnTheWeatherTab() throws Exception {
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.actionWeatherFragment);
        shadowOf(Looper.getMainLooper()).idle();
        CurrentWeatherFragment weather = (CurrentWeatherFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        weather.addCityButton.performClick();
        // The intent the weather tab started for a result is reused, first to open the add screen
        // and later to hand the result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

        nameEveryPlace("Paris", "France");
        AddDGWeatherCityDGActivity add = open(request);
        search(add, "paris");
        // The lowercase search still finds the city; its shown name joins the geocoder's locality
        // and country.
        waitUntil(() -> text(add.cityNameView).equals("Paris, France"));
        assertEquals(48.8566, add.selectedMarker.getPosition().latitude, 1e-9);
        assertEquals(2.3522, add.map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(add.addMenuItem.isVisible());
        shadowOf(add).clickMenuItem(R.id.action_add_to_my_locations);
        List<WeatherCityModel> saved = new PreferenceStore(context).getWeatherCities();
        assertEquals(1, saved.size());
        assertEquals("Paris", saved.get(0).cityName);
        // Only the locality is saved as the name, and the position is stored as latitude and
        // longitude joined by a comma.
        assertEquals("48.8566,2.3522", saved.get(0).cityLatLng);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // The tab shows the saved name as soon as the result arrives. The name changes again, and
        // the dialog closes, only once the tab's weather load finishes.
        assertEquals("Paris", text(weather.locationNameView));
        assertEquals(View.GONE, weather.addCityButton.getVisibility());
        waitUntil(() -> text(weather.locationNameView).equals("Paris, ZZ") && !weather.progressDialog.isShowing());
    }

    @Test
    public void freeUsersStopAtTwoCitiesAndUnknownOrSavedPlacesAreNotOffered() throws Exception {
        new PreferenceStore(context).saveWeatherCities(new ArrayList<>(Arrays.asList(
                new WeatherCityModel("Bern", "46.948,7.4474"), new WeatherCityModel("Quito", "-0.1807,-78.4678"))));
        nameEveryPlace("Bern", "Switzerland");
        AddDGWeatherCityDGActivity add = open(new Intent(context, AddDGWeatherCityDGActivity.class));
        search(add, "Atlantis");
        // Atlantis matches no city, so the screen only shows a toast and selects nothing.
        assertEquals("No Location Found", ShadowToast.getTextOfLatestToast());
        // A suggestion whose text is no exact entry selects nothing.
        TextView suggestion = new TextView(add);
        suggestion.setText(" Pari ");
        add.searchView.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        assertNull(add.selectedMarker);

        View map = add.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the map, which places a marker
        // there and names it through the geocoder.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> text(add.cityNameView).equals("Bern, Switzerland"));
        assertNotNull(add.selectedMarker);
        // Bern is already saved, so the add action is not offered even though a place is selected.
        assertFalse(add.addMenuItem.isVisible());

        // Clicking the action anyway, with two saved cities and no purchase, shows the limit toast
        // and the fragment tagged dialog. Nothing is saved and the screen stays open.
        shadowOf(add).clickMenuItem(R.id.action_add_to_my_locations);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free user can add 2 city", ShadowToast.getTextOfLatestToast());
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(2, new PreferenceStore(context).getWeatherCities().size());
        assertFalse(add.isFinishing());

        AppDGController.isInAppPurchased = true;
        nameEveryPlace("Tokyo", "Japan");
        search(add, "Tokyo");
        waitUntil(() -> add.addMenuItem.isVisible());
        shadowOf(add).clickMenuItem(R.id.action_add_to_my_locations);
        List<WeatherCityModel> saved = new PreferenceStore(context).getWeatherCities();
        assertEquals(3, saved.size());
        // Once the user has paid, the third city is appended after the two saved ones.
        assertEquals("35.6762,139.6503", saved.get(2).cityLatLng);
        assertTrue(add.isFinishing());
    }
}
