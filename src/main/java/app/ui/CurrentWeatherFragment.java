/*
 * Shows current weather for one place: the selected saved weather city, or else the host
 * activity's last known device location. From here the user can switch or add cities and open the
 * hourly and daily forecasts. Data comes from two chained requests. searchLocation sends
 * coordinates to a geoposition search, and its object reply (id 1) yields a location key.
 * fetchCurrentConditions sends that key, and its array reply is unwrapped and handled as id 2. The
 * metric values from that reply are kept as strings, and updateWeatherDetails renders them in the
 * units chosen in SettingsStore, both after each reply and on every resume.
 */
package app.ui;

import app.settings.SettingsStore;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrorio.smart.gps.altimeter.altitude.app.AddDGWeatherCityDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.DailyDGForecastDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.HourlyDGForecastDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.model.WeatherCityModel;
import app.savedlocations.CityAdapter;
import app.savedlocations.NavigationClickListener;
import app.storage.PreferenceStore;
import compat.ReceiverCompat;
import network.NetworkUtils;
import com.loopj.android.http.RequestParams;
import units.DistanceConverter;
import units.DistanceUnit;
import units.SpeedConverter;
import units.SpeedUnit;
import units.TemperatureConverter;
import units.TemperatureUnit;
import weather.ProgressJsonHandler;
import weather.WeatherRequestSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentWeatherFragment extends BaseFragment implements View.OnClickListener {
    // Request ids passed to the response handler
    private static final int REQUEST_API_LOCATION = 1;
    private static final int REQUEST_API_FORECAST_CURRENT_CONDITIONS = 2;

    /**
     * Location key from the last geoposition reply. It stays empty until a reply arrives, and
     * while it is empty the Daily and Hourly buttons only show a toast.
     */
    public String locationId = "";
    /**
     * LocalizedName from the same reply. It is used for the label and the forecast extras only
     * when selectedCity is null.
     */
    public String locationName = "";
    /**
     * Saved cities read from PreferenceStore. This same list object is handed to the chooser's
     * CityAdapter, and onActivityResult replaces it with a fresh read.
     */
    public ArrayList<WeatherCityModel> cities;
    public RecyclerView recyclerView;
    /**
     * City whose lat/lng string drives refreshLocation; null means the device location is used
     * instead.
     */
    public WeatherCityModel selectedCity;
    public PreferenceStore cityStore ;
    public Button addCityButton;
    public ProgressDialog progressDialog;
    public TextView locationNameView, dateTimeView,statusView,temperatureView,windView,pressureView,visibilityView,humidityView;
    /**
     * Raw metric values taken from the last conditions reply. They stay empty until then, so
     * updateWeatherDetails shows N/A for each one until a reply arrives.
     */
    public String temperatureValue="",pressureValue="",windValue="",visibilityValue="";
    public ImageView temperatureIcon,hourlyButton,dailyButton;
    public ScrollView scrollView;
    public Dialog dialog;
    public ConstraintLayout hourlyDailyLayout;
    /**
     * Display size in pixels. It is used only to choose the width the temperature text is shrunk
     * to.
     */
    public int screenWidth,screenHeight;
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * True until the first connectivity broadcast arrives. That one broadcast is ignored, and the
     * flag stays false for the rest of this instance.
     */
    public boolean skipConnectivityEvent = true;
    /**
     * Read once from the host activity when the view is created, and may be null.
     */
    public Location currentLocation;

    public CurrentWeatherFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dg_weather, container, false);
        // The host must be a MainDGDGActivity; the cast throws otherwise.
        currentLocation = ((MainDGDGActivity) requireActivity()).lastLocation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        cityStore = new PreferenceStore(activity);
        cities = cityStore.getWeatherCities();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        addCityButton = rootView.findViewById(R.id.btnAddDefaultCity);
        scrollView = rootView.findViewById(R.id.svMain);
        hourlyDailyLayout = rootView.findViewById(R.id.clHourlyDailyBtns);
        locationNameView = rootView.findViewById(R.id.tvLocationName);
        temperatureIcon = rootView.findViewById(R.id.ivTemperature);
        dateTimeView = rootView.findViewById(R.id.tvDateTime);
        statusView = rootView.findViewById(R.id.tvWeatherStatus);
        temperatureView = rootView.findViewById(R.id.tvTemperature);
        windView = rootView.findViewById(R.id.tvWind);
        pressureView = rootView.findViewById(R.id.tvPressure);
        visibilityView = rootView.findViewById(R.id.tvVisibility);
        humidityView = rootView.findViewById(R.id.tvHumidity);
        dailyButton = rootView.findViewById(R.id.ivDaily);
        hourlyButton = rootView.findViewById(R.id.ivHourly);
        // The first saved city is selected by default. With no saved city, the weather area is not
        // revealed here; only refreshLocation's device-location path reveals it.
        if (!cities.isEmpty()) {
            selectedCity = cities.get(0);
            locationNameView.setText(selectedCity.cityName);
            showWeatherContent();
        }
        // Integer division truncates first. For a 1080x2340 screen, heightTarget = 23*40 = 920 and
        // widthTarget = 10*60 = 600. Since 920 > 600 and 920 < 1080, the text is fitted to 920
        // pixels. The larger target is used only when it is still smaller than the opposite screen
        // side.
        int heightTarget = (screenHeight/100)*40;
        int widthTarget = (screenWidth/100)*60;
        if (heightTarget > widthTarget) {
            if (heightTarget < screenWidth) {
                fitTextToWidth(temperatureView, heightTarget);
            } else {
                fitTextToWidth(temperatureView, widthTarget);
            }
        } else {
            if (widthTarget < screenHeight) {
                fitTextToWidth(temperatureView, widthTarget);
            } else {
                fitTextToWidth(temperatureView, heightTarget);
            }
        }
        addCityButton.setOnClickListener(this);
        dailyButton.setOnClickListener(this);
        hourlyButton.setOnClickListener(this);
        rootView.findViewById(R.id.ivBuyPremium).setOnClickListener(this);
        locationNameView.setOnClickListener(this);
        // Starts the request chain. Passing true lets refreshLocation warn when there is nothing
        // to look up.
        refreshLocation(true);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddDefaultCity) {
            Intent intent = new Intent(activity, AddDGWeatherCityDGActivity.class);
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        }
        else if (id == R.id.ivBuyPremium) {
            callbacks.logPurchasePrompt();
            callbacks.showPricingDialog();
        }
        else if (id == R.id.tvLocationName) {
            showCityChooser();
        }
        else if(id == R.id.ivDaily){
            // Without a purchase, the first Daily tap shows a full-screen ad and records 2 in
            // pendingNavigationAction. The forecast then opens from the callback, whether the ad
            // is dismissed or fails to show. A tap while 2 is already recorded, or any tap after
            // purchase, opens the forecast directly and resets the code to -1.
            if (!AppDGController.isInAppPurchased && ((MainDGDGActivity)activity).pendingNavigationAction != 2) {
                AppDGController.showSplashAd(callbacks, new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Both ad callbacks repeat the same guard: no forecast screen is opened
                        // without a location key.
                        if (locationId.isEmpty()){
                            showToast("No city selected");
                            return;
                        }
                        Intent intent = new Intent(activity, DailyDGForecastDGActivity.class);
                        // The extras carry the location key and a display name, and the selected
                        // city's name takes precedence over LocalizedName.
                        intent.putExtra("locationID", locationId);
                        if (selectedCity == null)
                            intent.putExtra("locationName", locationName);
                        else
                            intent.putExtra("locationName", selectedCity.cityName);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        if (locationId.isEmpty()){
                            showToast("No city selected");
                            return;
                        }
                        Intent intent = new Intent(activity, DailyDGForecastDGActivity.class);
                        intent.putExtra("locationID", locationId);
                        if (selectedCity == null)
                            intent.putExtra("locationName", locationName);
                        else
                            intent.putExtra("locationName", selectedCity.cityName);
                        startActivity(intent);
                    }
                });
                ((MainDGDGActivity)activity).pendingNavigationAction = 2;
            }
            else {
                if (locationId.isEmpty()){
                    showToast("No city selected");
                    return;
                }
                Intent intent = new Intent(activity, DailyDGForecastDGActivity.class);
                intent.putExtra("locationID", locationId);
                if (selectedCity == null)
                    intent.putExtra("locationName", locationName);
                else
                    intent.putExtra("locationName", selectedCity.cityName);
                startActivity(intent);
                ((MainDGDGActivity)activity).pendingNavigationAction = -1;
            }
        }else if (id == R.id.ivHourly){
            // Same ad gate as Daily, using code 1. Daily and Hourly overwrite each other's code,
            // so alternating between them shows an ad on every tap.
            if (!AppDGController.isInAppPurchased && ((MainDGDGActivity)activity).pendingNavigationAction != 1) {
                AppDGController.showSplashAd(callbacks, new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        if (locationId.isEmpty()){
                            showToast("No city selected");
                            return;
                        }
                        Intent intent = new Intent(activity, HourlyDGForecastDGActivity.class);
                        intent.putExtra("locationID", locationId);
                        if (selectedCity == null)
                            intent.putExtra("locationName", locationName);
                        else
                            intent.putExtra("locationName", selectedCity.cityName);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        if (locationId.isEmpty()){
                            showToast("No city selected");
                            return;
                        }
                        Intent intent = new Intent(activity, HourlyDGForecastDGActivity.class);
                        intent.putExtra("locationID", locationId);
                        if (selectedCity == null)
                            intent.putExtra("locationName", locationName);
                        else
                            intent.putExtra("locationName", selectedCity.cityName);
                        startActivity(intent);
                    }
                });
                ((MainDGDGActivity)activity).pendingNavigationAction = 1;
            }
            else {
                ((MainDGDGActivity)activity).pendingNavigationAction = -1;
                // In this branch the code is reset to -1 before the city check, so it is cleared
                // even when no city is selected.
                if (locationId.isEmpty()){
                    showToast("No city selected");
                    return;
                }
                Intent intent = new Intent(activity, HourlyDGForecastDGActivity.class);
                intent.putExtra("locationID", locationId);
                if (selectedCity == null)
                    intent.putExtra("locationName", locationName);
                else
                    intent.putExtra("locationName", selectedCity.cityName);
                startActivity(intent);
            }

        }
    }

    /** The weather-city chooser: a saved city is picked or deleted in its list, or another added. */
    public void showCityChooser() {
        // A new Dialog is built on each call and stored in dialog. The adapter shares the cities
        // list and receives this fragment, and the add button gets a NavigationClickListener built
        // with this fragment and code 1.
        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_dg_weather_cities);
        recyclerView = dialog.findViewById(R.id.rvCities);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new CityAdapter(cities, this));
        dialog.findViewById(R.id.btnAddCity).setOnClickListener(new NavigationClickListener(this, 1));
        dialog.show();
    }

    /**
     * Shrinks the view's current text one pixel at a time until its measured bounds fit within
     * width, starting from the current size, then applies the final size in pixels. It measures
     * only the text present at call time, and when the text already fits the size stays as it was.
     */
    public void fitTextToWidth(TextView textView, int width) {
        Paint paint = new Paint();
        Rect bounds = new Rect();

        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);

        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // getTextBounds returns the tight box around the drawn glyphs, and each pass re-measures
        // it after lowering the size by one.
        while (bounds.width() > width) {
            textSize -= 1;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void onPause() {
        // Pairs with the registration in onResume, so the receiver only listens while the fragment
        // is resumed.
        activity.unregisterReceiver(this.connectivityReceiver);
        super.onPause();
    }
    public void onResume() {
        super.onResume();

        // From Android 13 registration goes through ReceiverCompat; older versions register
        // directly on the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.registerReceiver(activity, this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } else {
            activity.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        try {
            // Re-renders the stored values so that unit changes made elsewhere appear on return.
            // Any failure here, such as a non-numeric stored value, is only logged.
            updateWeatherDetails();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Picks what to look up, in order: the selected city's lat/lng string, then the device
     * location joined as "lat,lng" (for example 12.5 and -3.25 give 12.5,-3.25), then nothing.
     */
    public void refreshLocation(boolean isInitialResume) {
        if(selectedCity != null && selectedCity.cityLatLng != null && !selectedCity.cityLatLng.isEmpty()){
            searchLocation(selectedCity.cityLatLng);
        }
        else if (currentLocation != null) {
            searchLocation(currentLocation.getLatitude()+","+currentLocation.getLongitude());
            // This path reveals the weather area, because with no saved city onCreateView left it
            // hidden.
            showWeatherContent();
        } else {
            // Only the call from onCreateView warns. Retries from the receiver or after adding a
            // city stay silent.
            if (isInitialResume)
            showToast("Select a city for location");
        }
    }

    public void searchLocation(String latLong) {
        // Nothing is sent when offline or while the inherited ready flag is set. The path carries
        // the API token from resources and the raw lat,lng query, and the reply returns to
        // onObjectResponse under REQUEST_API_LOCATION.
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!");
        } else if (!ready){
            RequestParams requestParams = new RequestParams();
            String path = "locations/v1/cities/geoposition/search?apikey=" + getString(R.string.ACCU_WEATHER_API_TOKEN) + "&q=" + latLong + "&details=true";
            WeatherRequestSender.requestWeather(path, requestParams, new ProgressJsonHandler(activity, REQUEST_API_LOCATION, this, callbacks, getString(R.string.wait), false, progressDialog),true);
        }
    }
    /**
     * Second step of the chain, called with the Key from the location reply. Its reply arrives as
     * an array in onArrayResponse under REQUEST_API_FORECAST_CURRENT_CONDITIONS.
     */
    public void fetchCurrentConditions(String locationKey) {
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!");
        } else if (!ready){
            RequestParams requestParams = new RequestParams();
            String path = "currentconditions/v1/"+locationKey+"?apikey="+getString(R.string.ACCU_WEATHER_API_TOKEN)+"&details=true";
            WeatherRequestSender.requestWeather(path, requestParams, new ProgressJsonHandler(activity, REQUEST_API_FORECAST_CURRENT_CONDITIONS, this, callbacks, getString(R.string.wait), true, progressDialog),true);
        }
    }

    @Override
    public void onArrayResponse(int id, JSONArray response) {
        // Only the conditions reply arrives as an array, and its first element is passed on as an
        // object with the same id. An empty array or a non-object first element raises
        // JSONException and shows the generic error.
        switch (id) {
            case REQUEST_API_FORECAST_CURRENT_CONDITIONS:
                try {
                    JSONObject conditions =response.getJSONObject(0);
                    onObjectResponse(id, conditions);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbacks.showGenericError();
                }
                return;
            default:
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onObjectResponse(int id, JSONObject response) {
        JSONObject temperature, windSpeed, pressure, visibility;
        switch (id) {
            case REQUEST_API_LOCATION:
                try {
                    // Country.ID, LocalizedName and Key are all required. Key is read last, so if
                    // it is missing, locationName and the label are already updated while
                    // locationId keeps its old value before the catch shows the generic error.
                    String country = response.getJSONObject("Country").getString("ID");
                    locationName = response.getString("LocalizedName");
                    if(selectedCity == null){
                        // The label pairs the country ID with the saved city's name when one is
                        // selected, otherwise with LocalizedName, for example "Springfield, US".
                        locationNameView.setText(locationName+", "+country);
                    }else locationNameView.setText(selectedCity.cityName+", "+country);
                    locationId = response.getString("Key");

                    // Continues the chain only after locationId has been stored.
                    fetchCurrentConditions(locationId);

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    callbacks.showGenericError();
                }
                break;
            case REQUEST_API_FORECAST_CURRENT_CONDITIONS:
                try {
                    // All four Metric objects are required. A missing one aborts the update before
                    // any view changes.
                    temperature = response.getJSONObject("Temperature").getJSONObject("Metric");
                    windSpeed = response.getJSONObject("Wind").getJSONObject("Speed").getJSONObject("Metric");
                    pressure = response.getJSONObject("Pressure").getJSONObject("Metric");
                   visibility = response.getJSONObject("Visibility").getJSONObject("Metric");
                    try {

                        // Shows today's device date in the default locale, not an observation time
                        // from the reply.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
                        String currentDateAndTime = dateFormat.format(Calendar.getInstance().getTime());
                        dateTimeView.setText(currentDateAndTime);
                    }catch (Exception e){e.printStackTrace();}
                    String weatherIcon = response.getString("WeatherIcon");
                    // org.json returns the text null for a JSON null. That case and an empty value
                    // fall back to 01. A numeric value is zero-padded, so 7 becomes 07, and a
                    // non-numeric value also leaves 01.
                    if (weatherIcon.equalsIgnoreCase("null") || weatherIcon.isEmpty()){
                        weatherIcon = "01";
                    }
                    String iconNumber = "01";
                    try {
                        int value = Integer.parseInt(weatherIcon);
                        iconNumber = String.format(Locale.ENGLISH,"%02d",value);
                    }catch (Exception e){e.printStackTrace();}
                    // The URL base comes from the weather.base.url system property, with a
                    // built-in default when the property is unset.
                    Glide.with(activity).load(System.getProperty("weather.base.url", "https://apidev.accuweather.com/") + "developers/Media/Default/WeatherIcons/" + iconNumber + "-s.png").into(temperatureIcon);
                    temperatureValue = temperature.getString("Value");
                    String statusValue = response.getString("WeatherText");

                    windValue = windSpeed.getString("Value");
                    windSpeed.getString("Unit");

                    pressureValue = pressure.getString("Value");
                    pressure.getString("Unit");
                    String humidityValue = response.getString("RelativeHumidity");

                    visibilityValue = visibility.getString("Value");
                    visibility.getString("Unit");
                    // Runs only after all four fields are stored, so it always converts values
                    // from the same reply.
                    updateWeatherDetails();

                    statusView.setText(statusValue);
                    // Humidity needs no unit setting: 64 shows as "64 %", and a JSON null or empty
                    // value shows N/A.
                    if (humidityValue.equalsIgnoreCase("null") || humidityValue.isEmpty())
                        humidityView.setText("N/A");
                    else humidityView.setText(humidityValue+" %");
                } catch (Exception e) {
                    e.printStackTrace();
                    callbacks.showGenericError();
                }
                break;
            default:
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the first broadcast. After that, any status text other than "Not connected
            // to Internet" triggers refreshLocation(false), but only while the temperature view
            // still reads N/A, so a shown reading is never refetched.
            if (skipConnectivityEvent) {
                skipConnectivityEvent = false;
            } else if (!NetworkUtils.getConnectivityStatus(context).equals("Not connected to Internet")) {

                if (temperatureView.getText().toString().trim().equalsIgnoreCase("N/A"))
                    refreshLocation(false);
            }
        }
    }

    /**
     * Reads each unit setting afresh on every call. A value shows N/A when it is empty or the text
     * null, and for temperature and pressure also when it is false. A non-numeric value makes
     * parseDouble throw and stops the remaining fields.
     */
    public void updateWeatherDetails() {
        // Convert temperature unit (0 = Celsius, 1 = Fahrenheit, 2 = Kelvin)
        if (temperatureValue.equalsIgnoreCase("null") || temperatureValue.equalsIgnoreCase("false") || temperatureValue.isEmpty()){
            temperatureView.setText("N/A");
        }
        else {
            // The Celsius value is truncated before conversion, so 21.7 shows as 21°C and -3.8 as
            // -3°C, and converted results are truncated again. A setting outside 0 to 2 leaves the
            // view's previous text unchanged.
            int temperature = (int) Double.parseDouble(temperatureValue);
            switch (new SettingsStore().getInt(activity, "tempUnit")) {
                case 2:
                    TemperatureConverter kelvinConverter = new TemperatureConverter();
                    kelvinConverter.setValue(kelvinConverter, temperature, TemperatureUnit.C);
                    temperatureView.setText((int) kelvinConverter.convertTo(TemperatureUnit.K) + "K");
                    break;
                case 1:
                    TemperatureConverter fahrenheitConverter = new TemperatureConverter();
                    fahrenheitConverter.setValue(fahrenheitConverter, temperature, TemperatureUnit.C);
                    temperatureView.setText((int) fahrenheitConverter.convertTo(TemperatureUnit.F) + "\u00B0F");
                    break;
                case 0:
                    temperatureView.setText(temperature + "\u00B0C");
                    break;
            }
        }

        // Convert wind speed unit (0 = km/h, 1 = mi/h, 2 = m/s, 3 = ft/s)
        if (windValue.equalsIgnoreCase("null") || windValue.isEmpty()){
            windView.setText("N/A");
        }
        else {
            // The stored wind value is in km/h, so setting 0 shows it unconverted. A setting
            // outside 0 to 3 prints 0.00 with no unit.
            double windSpeed = Double.parseDouble(windValue);
            String windSpeedUnit = "";

            switch (new SettingsStore().getInt(getActivity(), "windSpeedUnit")) {
                case 0:
                    windSpeedUnit = " km/h";
                    break;
                case 1:
                    SpeedConverter mphConverter = new SpeedConverter();
                    mphConverter.setValue(mphConverter, windSpeed, SpeedUnit.KMH);
                    windSpeed = mphConverter.convertTo(SpeedUnit.MIH);
                    windSpeedUnit = " mi/h";
                    break;
                case 2:
                    SpeedConverter msConverter = new SpeedConverter();
                    msConverter.setValue(msConverter, windSpeed, SpeedUnit.KMH);
                    windSpeed = msConverter.convertTo(SpeedUnit.MS);
                    windSpeedUnit = " m/s";
                    break;
                case 3:
                    SpeedConverter ftsConverter = new SpeedConverter();
                    ftsConverter.setValue(ftsConverter, windSpeed, SpeedUnit.KMH);
                    windSpeed = ftsConverter.convertTo(SpeedUnit.FTS);
                    windSpeedUnit = " ft/s";
                    break;
                default:
                    windSpeed = 0.0;
                    break;
            }
            // Two decimals in the English locale keep a dot as the separator, so 12 km/h prints as
            // 12.00 km/h.
            windView.setText(String.format(Locale.ENGLISH, "%.2f", windSpeed) + windSpeedUnit);
        }

        // Convert visibility unit (0 = km, 1 = mi, 2 = m, 3 = ft)
        if (visibilityValue.equalsIgnoreCase("null") || visibilityValue.isEmpty()){
            visibilityView.setText("N/A");
        }
        else {
            // The stored visibility value is in km and is converted from KM. As with wind, a
            // setting outside 0 to 3 prints 0.00 with no unit.
            double visibility = Double.parseDouble(visibilityValue);
            String visibilityUnit = "";

            switch (new SettingsStore().getInt(getActivity(), "visibilityUnit")) {
                case 0:
                    visibilityUnit = " km";
                    break;
                case 1:
                    DistanceConverter milesConverter = new DistanceConverter();
                    milesConverter.setValue(milesConverter, visibility, DistanceUnit.KM);
                    visibility = milesConverter.convertTo(DistanceUnit.MI);
                    visibilityUnit = " mi";
                    break;
                case 2:
                    DistanceConverter metersConverter = new DistanceConverter();
                    metersConverter.setValue(metersConverter, visibility, DistanceUnit.KM);
                    visibility = metersConverter.convertTo(DistanceUnit.M);
                    visibilityUnit = " m";
                    break;
                case 3:
                    DistanceConverter feetConverter = new DistanceConverter();
                    feetConverter.setValue(feetConverter, visibility, DistanceUnit.KM);
                    visibility = feetConverter.convertTo(DistanceUnit.FT);
                    visibilityUnit = " ft";
                    break;
                default:
                    visibility = 0.0;
                    break;
            }
            visibilityView.setText(String.format(Locale.ENGLISH, "%.2f", visibility) + visibilityUnit);
        }

        // Convert pressure unit (0 = mb, 1 = atm, 2 = psi, 3 = inHg)
        if (pressureValue.equalsIgnoreCase("null") || pressureValue.equalsIgnoreCase("false") || pressureValue.isEmpty()){
            pressureView.setText("N/A");
        }
        else {
            // The stored value is in millibars and is scaled by fixed factors. For example, 1013
            // mb gives 14.69 psi in case 2. A setting outside 0 to 3 prints 0.00.
            double pressure = Double.parseDouble(pressureValue);
            String pressureUnit = "";

            switch (new SettingsStore().getInt(getActivity(), "pressureUnit")) {
                case 0:
                    pressureUnit = " mb";
                    break;
                case 1:
                    // For example, 1013 mb * 0.000986923 = 0.99975, which prints as 1.00 atm.
                    pressure = pressure * 0.000986923;
                    pressureUnit = " atm";
                    break;
                case 2:
                    pressure = pressure * 0.0145038;
                    pressureUnit = " psi";
                    break;
                case 3:
                    // For example, 1013 mb * 0.02953 = 29.914, which prints as 29.91 inHg.
                    pressure = pressure * 0.02953;
                    pressureUnit = " inHg";
                    break;
                default:
                    pressure = 0.0;
                    break;
            }
            pressureView.setText(String.format(Locale.ENGLISH, "%.2f", pressure) + pressureUnit);
        }
    }

    public void showWeatherContent() {
        // Swaps the add-city prompt for the weather scroll area and forecast buttons. Nothing in
        // this class hides them again.
        addCityButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        hourlyDailyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success from the add-city screen the list is reread and its last entry becomes the
        // selected city, so the store must then hold at least one city. refreshLocation(false)
        // fetches that city's weather without the empty-state warning.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            cities = cityStore.getWeatherCities();
            selectedCity = cities.get(cities.size() - 1);
            locationNameView.setText(selectedCity.cityName);
            showWeatherContent();
            refreshLocation(false);
        }
    }

}
