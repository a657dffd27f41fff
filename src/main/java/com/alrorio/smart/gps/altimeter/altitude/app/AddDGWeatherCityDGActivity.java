/*
 * Lets the user choose a point on a map, looks up its locality name, and adds that name with its
 * coordinates to the stored weather city list. onCreate starts LoadCitiesTask to fill cityNames
 * and coordinates from two raw resources, loads the saved cities, and requests the map
 * asynchronously. onMapReady routes map taps to onMapClick and, once tiles load, asks for location
 * permission and centres on the last known fix. Each selection, whether a tap or
 * selectCityByIndex, passes through onMapClick, which moves the single marker and starts
 * ReverseGeocodeTask. That task sets cityName and decides whether the add menu item is shown. The
 * add item then saves cityName with selectedLatLng.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import helper.CustomMapDGFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ads2.AddEditLocationActivity;
import app.ads2.CityEditorActionListener;
import app.ads2.CityItemClickListener;
import app.location.MyLocationClickListener;
import app.model.WeatherCityModel;
import app.storage.PreferenceStore;

/**
 * The activity is its own map-ready callback and map-click listener, so the map and the tap
 * handling both come back into this instance.
 */
public class AddDGWeatherCityDGActivity extends AddEditLocationActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener {

    /**
     * Null until onMapReady runs; onMapClick uses it inside a try, so a tap before then only
     * prints a stack trace.
     */
    public GoogleMap map;
    public TextView cityNameView;
    public PreferenceStore cityStorage;
    /**
     * Set only by ReverseGeocodeTask.onPostExecute, and it is the name stored when the add item is
     * chosen.
     */
    public String cityName;
    /**
     * Filled on a background thread by LoadCitiesTask and null until it finishes; an entry in
     * cityNames and the entry at the same index in coordinates describe one city.
     */
    public String[] cityNames, coordinates;
    public AutoCompleteTextView searchView;
    /**
     * Null until onCreateOptionsMenu runs; onMapClick and ReverseGeocodeTask switch its
     * visibility.
     */
    public MenuItem addMenuItem;

    public ProgressDialog progressDialog;

    /**
     * Loaded once in onCreate, scanned for duplicate names after each geocode, and appended and
     * saved whole when a city is added.
     */
    public ArrayList<WeatherCityModel> savedCities;

    /**
     * Read by ReverseGeocodeTask when it runs, so it is the point being named, and saved as
     * "lat,lng" on add.
     */
    public LatLng selectedLatLng;
    /**
     * Created by the first accepted tap and moved on later taps, so the map never shows more than
     * one selection marker.
     */
    public Marker selectedMarker;

    public LocationUpdateCallback locationCallback;
    public FusedLocationProviderClient locationClient;
    public LocationManager locationManager;
    public LocationRequest locationRequest;

    /**
     * The index pairs cityNames with coordinates. An index out of range does nothing and shows no
     * message. The entry must read "lat,lng"; an empty, null or comma-less entry shows "Location
     * not supported".
     */
    public static void selectCityByIndex(final AddDGWeatherCityDGActivity activity, final int index) {

        // This is index < length written as length >= index + 1: with 3 entries, indices 0 to 2
        // pass and 3 does not.
        if (index >= 0 && activity.coordinates.length >= index + 1) {

            if (!(activity.coordinates[index] == null || activity.coordinates[index].isEmpty())) {
                if (activity.coordinates[index].contains(",")) {
                    try {

                        // An entry such as "51.5,-0.12" splits into two parts. parseDouble ignores
                        // surrounding whitespace, so newlines left in the entry by the resource
                        // reading do not matter. A non-numeric part throws and lands in the catch
                        // below.
                        String[] parts = activity.coordinates[index].split(",");
                        // Going through onMapClick makes a list pick act exactly like a tap:
                        // network check, marker, camera and geocode.
                        activity.onMapClick(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));

                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showToast("Location not supported");
                    }
                } else {
                    activity.showToast("Location not supported");
                }
            } else {
                activity.showToast("Location not supported");
            }

            return;
        }

        return;
    }

    @Override public void onClick(View view) {
        int id = view.getId();
    }

    @Override public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_dg_weather_city);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cityNameView = findViewById(R.id.tvCityName);
        searchView = findViewById(R.id.actvSearch);

        // Runs before the map and storage are set up. Its progress dialog blocks the screen until
        // both lists are read.
        new LoadCitiesTask().execute("");

        cityStorage = new PreferenceStore(context);
        // Loaded here so the free-user limit and duplicate checks see the stored cities.
        savedCities = cityStorage.getWeatherCities();

        CustomMapDGFragment mapFragment = (CustomMapDGFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later; until then map is null.
        mapFragment.getMapAsync(this);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High-accuracy updates every 5000 ms, but they are only requested once permission results
        // arrive in onRequestPermissionsResult.
        locationRequest.setInterval(5000);

        locationCallback = new LocationUpdateCallback();
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_my_locatios, menu);
        addMenuItem = menu.findItem(R.id.action_add_to_my_locations);

        return true;
    }

    @Override public final void onDestroy() {

        if (locationClient != null) {
            // Stops the updates that onRequestPermissionsResult may have started, so the callback
            // is not kept after the activity ends.
            locationClient.removeLocationUpdates(locationCallback);
        }

        super.onDestroy();
    }

    @Override public final void onMapClick(LatLng latLng) {

        try {
            // Checked first, so when offline the marker, camera and selection all stay as they
            // were.
            if (!isNetworkAvailable()) {
                showToast("No Internet Available!");
                return;
            }

            selectedLatLng = latLng;

            MarkerOptions markerOptions = new MarkerOptions().position(selectedLatLng);

            if (selectedMarker == null) {
                selectedMarker = map.addMarker(markerOptions);
            } else {
                selectedMarker.setPosition(selectedLatLng);
            }

            // Zoom level 14, the same level used when centring on the last known location.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 14);
            map.animateCamera(cameraUpdate);
            // The add item waits for this spot's name, so an older name is never saved with it.
            addMenuItem.setVisible(false);
            new ReverseGeocodeTask().execute("");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override public final void onMapReady(final GoogleMap googleMap) {

        map = googleMap;

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Every tap on the map now goes to onMapClick.
        map.setOnMapClickListener(this);

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override public final void onMapLoaded() {

                // Request code 100 is the one that onRequestPermissionsResult acts on.
                AddDGWeatherCityDGActivity.this.requestLocationPermission(100);

                try {

                    // Requesting permission does not wait for the answer, so on a first run this
                    // check usually fails and the camera is not moved here.
                    if (ContextCompat.checkSelfPermission(AddDGWeatherCityDGActivity.this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {

                            @Override public final void onComplete(@NonNull Task<Location> task) {

                                if (task.isSuccessful()) {
                                    Location location = task.getResult();

                                    // getLastLocation can give null when no fix is cached, and
                                    // then the camera stays where it is.
                                    if (location != null) {
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                                new LatLng(location.getLatitude(), location.getLongitude()), 14);
                                        googleMap.animateCamera(cameraUpdate);
                                    }
                                }
                            }
                        });
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_add_to_my_locations) {
            // With 2 or more saved cities and no purchase, adding is refused. For example, size 2
            // shows the pricing dialog and returns before anything is saved.
            if (savedCities.size() >= 2 && !AppDGController.isInAppPurchased) {
                showPricingDialog();
                showToast("Free user can add 2 city");
                return true;
            }
            // The marker exists only after an accepted tap, so this also means selectedLatLng is
            // set.
            if (selectedMarker == null) {
                showToast("No location selected");
                return true;
            }

            // Stored as "lat,lng", the same comma format that selectCityByIndex splits.
            WeatherCityModel item = new WeatherCityModel(cityName, selectedLatLng.latitude + "," + selectedLatLng.longitude);
            savedCities.add(item);
            // The whole list is written back, including the cities loaded in onCreate.
            cityStorage.saveWeatherCities(savedCities);

            showToast("City added successfully");
            // RESULT_OK tells the calling screen that a city was added before this one closes.
            setResult(RESULT_OK);
            finish();
        }

        return true;
    }

    @Override public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // The first two results must both be granted before the my-location layer is enabled
            // and updates begin.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                showToast("Plz enable location permissions");
                return;
            }

            if (map != null) {
                // Either fine or coarse location is enough to pass; setMyLocationEnabled needs one
                // of them.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                map.setOnMyLocationButtonClickListener(new MyLocationClickListener(this, 2));
            }

            // Called on the main thread, so myLooper delivers updates to LocationUpdateCallback on
            // that thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

        }
    }

    /**
     * Reads the two raw resources off the main thread and then wires the search box to the loaded
     * names.
     */
    public final class LoadCitiesTask extends AsyncTask<String, String, String> {
        /**
         * Lets code that holds this task reach the outer activity; the two search listeners are
         * built with the task itself.
         */
        public final AddDGWeatherCityDGActivity activity = AddDGWeatherCityDGActivity.this;

        /**
         * The result is ignored; the fields set in doInBackground are what get used.
         */
        @Override public final void onPostExecute(String result) {
            super.onPostExecute(result);

            // Skipped once the activity is destroyed, so no views are touched after teardown; the
            // dialog is then not dismissed.
            if (!isDestroyed()) {
                // Suggestions come straight from cityNames, so a suggestion's position matches its
                // entry in coordinates.
                AddDGWeatherCityDGActivity.this.searchView.setAdapter(new ArrayAdapter(AddDGWeatherCityDGActivity.this.context, android.R.layout.simple_list_item_1, cityNames));
                AddDGWeatherCityDGActivity.this.searchView.setOnEditorActionListener(new CityEditorActionListener(this));
                AddDGWeatherCityDGActivity.this.searchView.setOnItemClickListener(new CityItemClickListener(this));
                progressDialog.dismiss();
            }

        }

        @Override public final void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Wait...");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot search before the lists exist.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Both raw resources hold entries separated by "___", matched by index
        @Override public final String doInBackground(String... params) {

            // Returns null only if reading fails; any other exception is printed, and "" is still
            // returned.
            try {
                InputStream citiesStream = AddDGWeatherCityDGActivity.this.context.getResources().openRawResource(R.raw.db_cities);
                BufferedReader citiesReader = new BufferedReader(new InputStreamReader(citiesStream));
                StringBuilder citiesBuilder = new StringBuilder();
                // The reader is closed when this block ends, including after a read error.
                try (citiesReader) {

                    while (true) {

                        String line = citiesReader.readLine();

                        if (line == null) {
                            break;
                        }

                        citiesBuilder.append(line);
                        // Line breaks are put back, so an entry keeps any newlines that fall
                        // between two "___" separators.
                        citiesBuilder.append('\n');
                    }
                } catch (IOException e) {
                    return null;
                }

                // split drops trailing empty strings, so a final "___" adds no empty entry.
                AddDGWeatherCityDGActivity.this.cityNames = citiesBuilder.toString().split("___");
                InputStream coordinatesStream = AddDGWeatherCityDGActivity.this.context.getResources().openRawResource(R.raw.db_coordinates);
                BufferedReader coordinatesReader = new BufferedReader(new InputStreamReader(coordinatesStream));
                StringBuilder coordinatesBuilder = new StringBuilder();

                try (coordinatesReader) {
                    while (true) {

                        String line = coordinatesReader.readLine();

                        if (line == null) {
                            break;
                        }

                        coordinatesBuilder.append(line);
                        coordinatesBuilder.append('\n');
                    }
                } catch (IOException e) {
                    return null;
                }

                // Set separately from cityNames, and the two lengths are not compared;
                // selectCityByIndex checks only this array's bounds.
                AddDGWeatherCityDGActivity.this.coordinates = coordinatesBuilder.toString().split("___");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Turns selectedLatLng into at most one address and uses it to show the place name and choose
     * whether the add item appears.
     */
    public final class ReverseGeocodeTask extends AsyncTask<String, Void, List<Address>> {

        @Override public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override public final List<Address> doInBackground(String... params) {

            try {
                // Asks for a single result with English names. selectedLatLng is read when this
                // runs, so a newer tap made before then is the point that gets named.
                return new Geocoder(AddDGWeatherCityDGActivity.this.context, Locale.ENGLISH).getFromLocation(selectedLatLng.latitude, selectedLatLng.longitude, 1);
            } catch (Exception ignored) {
                // Any failure gives an empty list, so get(0) below throws and the "not supported"
                // branch runs.
                return new ArrayList<>();
            }
        }

        @Override public final void onPostExecute(List<Address> list) {
            super.onPostExecute(list);

            if (!isDestroyed()) {

                AddDGWeatherCityDGActivity.this.cityNameView.setVisibility(View.VISIBLE);

                try {
                    // getLocality can be null, and then the equalsIgnoreCase call below throws
                    // into the same catch.
                    cityName = list.get(0).getLocality();

                    // A literal "null" text or an empty locality counts as no name, and the add
                    // item stays hidden.
                    if (cityName.equalsIgnoreCase("null") || cityName.isEmpty()) {

                        addMenuItem.setVisible(false);
                        cityNameView.setText("Location not supported or Internet issue");
                        return;
                    }

                    // Shows text such as "Paris, France", but only the locality goes into
                    // cityName.
                    AddDGWeatherCityDGActivity.this.cityNameView.setText(cityName + ", " + list.get(0).getCountryName());
                    boolean alreadySaved = false;

                    int i = 0;

                    while (true) {

                        if (i >= savedCities.size()) {
                            break;
                        }

                        // The match is exact and case-sensitive, on name only, so two points in
                        // one locality count as the same city.
                        if (savedCities.get(i).cityName.equals(cityName)) {
                            alreadySaved = true;
                            break;
                        }

                        i++;
                    }

                    // The add item appears only for a name not yet saved.
                    if (alreadySaved) {
                        addMenuItem.setVisible(false);
                    } else {
                        addMenuItem.setVisible(true);
                    }

                } catch (Exception e) {
                    AddDGWeatherCityDGActivity.this.cityNameView.setText("Location not supported or Internet issue");
                    AddDGWeatherCityDGActivity.this.addMenuItem.setVisible(false);
                }

            }
        }
    }
}
