/*
 * Runs the altimeter screen. It shows altitude from three sources, GPS, a location-based lookup
 * and the barometer, as a digital readout and two animated needles, and the user picks the shown
 * source with radio buttons. Each source has a panel that can expand; at most one is open at a
 * time. onCreateView binds the views and registers the broadcast receivers and the upgrade timer.
 * onActivityCreated builds the sensor listener and the location request, and onResume and onPause
 * register and unregister the pressure sensor. The per-source altitude and angle fields and
 * lastLocation are shared state that the display, air quality, SOS, map and address code all read.
 */
package listeners;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ads2.AddEditLocationActivity;
import app.ads2.AltitudeModeClickListener;
import app.ads2.AltitudeSensorListener;
import app.ads2.ClickHandler;
import app.ads2.CyclingModeClickListener;
import app.ads2.FloatAxisFormatter;
import app.ads2.FragmentLocationSettingsListener;
import app.ads2.LocationPermissionClickListener;
import app.ads2.NoOpDialogClickListener;
import app.ads2.PressureSensorCallback;
import app.ads2.ScrollViewTouchListener;
import app.ads2.TimeAxisFormatter;
import app.ads2.UnitUtils;
import app.ads2.ValueMarkerView;
import app.ui.BaseFragment;
import com.applovin.impl.PanelAndExportClickListener;
import com.bumptech.glide.Glide;
import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryService;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.ChartsActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.InfoDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.LocationInfoContainerActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.OfflineDGAltitudeDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import config.Args;
import com.loopj.android.http.RequestParams;
import app.settings.SettingsStore;
import torch.TorchController;
import trip.history.HistoryNode;
import units.SpeedConverter;
import units.SpeedUnit;
import units.TemperatureConverter;
import units.TemperatureUnit;
import weather.ProgressJsonHandler;
import weather.WeatherRequestSender;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment is also the click listener for most of its buttons and radios, and onClick routes
 * each click by view id. Fields are public, and the helper listener objects created in this class
 * are each given a reference to this fragment.
 */
public class AltitudeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from color resources in each onCreateView and shared by all instances because they are
     * static. resetAltitudeDisplay tints the three signal icons with the inactive one.
     */
    public static int signalActiveColor;
    public static int signalInactiveColor;

    /**
     * resetAltitudeDisplay clears this flag together with needleAnimating.
     */
    public boolean isMeasuring = false;
    public ConstraintLayout mainLayout;
    public ConstraintLayout rootLayout;

    public TextView mainAltitudeText;
    public TextView mainAltitudeUnitText;
    public TextView altitudeHeaderText;
    public RadioButton gpsRadio;
    public RadioButton apiRadio;
    public RadioButton barometerRadio;
    public ImageView largeNeedle;
    public ImageView smallNeedle;
    public ImageView mapButton;
    public ImageView aqiButton;
    public ImageView sosButton;
    public ImageView flashButton;
    public TextView moreChartsText;

    /**
     * Per-source altitudes that updateAltitudeDisplay prints, rounded to whole units, above
     * altitudeUnitShort.
     */
    public double gpsAltitude;
    public double apiAltitude;
    public double barometerAltitude;

    /**
     * GPS needle values, stored before the divisor is applied; animateNeedle divides them by
     * 2.7777777 for the large needle and 0.02777778 for the small one. updateAltitudeDisplay
     * sweeps from 0 to the start values, the repeating animation runs from start to end, and
     * resetAltitudeDisplay returns from the end values to 0.
     */
    public double gpsLargeAngleStart;
    public double gpsLargeAngleEnd;
    public double gpsSmallAngleStart;
    public double gpsSmallAngleEnd;

    /**
     * Same layout as the GPS angles, for the location-based source. The repeating animation in
     * animateNeedle never replays these.
     */
    public double apiLargeAngleStart;
    public double apiLargeAngleEnd;
    public double apiSmallAngleStart;
    public double apiSmallAngleEnd;

    /**
     * Same layout for the barometer. All twelve angle fields are zeroed at the end of
     * resetAltitudeDisplay.
     */
    public double barometerLargeAngleStart;
    public double barometerLargeAngleEnd;
    public double barometerSmallAngleStart;
    public double barometerSmallAngleEnd;

    public double lastPressure;
    public double lastReferencePressure;

    public ConstraintLayout gpsNestedLayout;
    public TextView gpsAgoText;
    public ImageView gpsInfoButton;
    public TextView gpsHeightText;
    public ImageView gpsPanelToggle;
    public ProgressBar gpsProgressBar;
    public TextView gpsLatitudeText;
    public TextView gpsLongitudeText;
    public TextView gpsHorizontalAccuracyText;
    public TextView gpsElevationAccuracyText;
    public ConstraintLayout gpsInnerLayout;
    public ConstraintLayout gpsLayout;
    /**
     * Each toggle method closes any other open panel before flipping its own flag, so at most one
     * of the three open flags is true.
     */
    public boolean gpsPanelOpen;
    /**
     * Epoch milliseconds of the last reading. A value of 0 means no reading yet, and
     * formatElapsedTime turns it into an empty label.
     */
    public long gpsLastUpdateTime;

    public ConstraintLayout locationNestedLayout;
    public TextView apiAgoText;
    public ImageView locationInfoButton;
    public TextView locationHeightText;
    public ImageView locationPanelToggle;
    public ProgressBar locationProgressBar;
    public TextView locationLatitudeText;
    public TextView locationLongitudeText;
    public TextView locationHorizontalAccuracyText;
    public TextView locationElevationAccuracyText;
    public ConstraintLayout locationInnerLayout;
    public ConstraintLayout locationLayout;
    public boolean locationPanelOpen;
    public long apiLastUpdateTime;

    public ConstraintLayout barometerNestedLayout;
    public TextView barometerAgoText;
    public ImageView barometerInfoButton;
    public TextView pressureText;
    public TextView referencePressureText;
    public TextView barometerHeightText;
    public ImageView barometerPanelToggle;
    public ProgressBar barometerProgressBar;
    public ConstraintLayout barometerInnerLayout;
    public ConstraintLayout barometerLayout;
    public boolean barometerPanelOpen;
    public long barometerLastUpdateTime;

    public TextView addressText;
    /**
     * Source switches read from the "main" preferences in loadSensorPreferences, where a missing
     * key counts as enabled. When a switch is false, that source's panel toggle does nothing.
     */
    public boolean gpsEnabled = true;
    public boolean locationEnabled = true;
    public boolean barometerEnabled = true;
    /**
     * Set to false in onResume when the device has no pressure sensor. After that,
     * loadSensorPreferences and resetAltitudeDisplay keep the barometer radio disabled.
     */
    public boolean barometerAvailable = true;
    /**
     * Taken from the "isOnlineMode" argument. When false, the location panel and the API radio are
     * hidden, and the panel toggles treat the GPS and barometer panels as direct neighbours.
     */
    public boolean isOnlineMode = true;
    public int readingCount = 0;

    public String emptyLabel;

    public DisplayMetrics displayMetrics;
    /**
     * Display width in pixels, set in onActivityCreated. Panel widths are 33% or 95% of it,
     * computed after dividing by 100 in whole numbers.
     */
    public int screenWidthPx;
    public AltitudeSensorListener sensorMonitor;

    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public GpsLocationCallback locationCallback;
    public Location lastLocation;
    /**
     * The dp10 dimension in pixels. It is the margin of an open panel, and divided by 2 or 3 it
     * gives the elevation of an open or a closed panel.
     */
    public float dp10Px;
    public ImageView infoButton;
    public ImageView meterToggleButton;
    public ImageView facesImageView;
    public ImageView extrasButton;
    public ImageView upgradeButton;
    public ImageView refreshButton;

    /**
     * Fires animateUpgradeButton on its own background thread. It is replaced in each onCreateView
     * and cancelled in onDestroy.
     */
    public Timer timer;

    public FrameLayout altimeterStyleFrame;
    public ImageView gpsSignalIcon;
    public ImageView apiSignalIcon;
    public ImageView barometerSignalIcon;

    public Animation upgradeAnimation;
    public ImageView speedometerSignalIcon;
    public ImageView stepCounterSignalIcon;
    public TextView speedometerText;
    public TextView speedometerUnitText;
    public TextView stepCounterText;

    /**
     * True while a needle rotation runs. animateNeedle sets it at the start, and it is cleared
     * when the rotation ends and by resetAltitudeDisplay.
     */
    public boolean needleAnimating;
    /**
     * These two flags decide whether a finished needle rotation is replayed for the barometer or
     * GPS source.
     */
    public boolean barometerActive;
    public boolean gpsActive;

    public ProgressDialog loadingDialog;

    public SettingsStore settingsStore;
    public TorchController torchController;

    public Handler uiHandler;

    public View contentView;
    public LineChart altitudeChart;

    /**
     * The defaults match the "meter" unit. onResume recomputes the short label only when the
     * stored unit name differs from altitudeUnitName.
     */
    public String altitudeUnitShort = "m";
    public String speedUnitShort;
    public String altitudeUnitName = "meter";

    /**
     * Created once in the constructor, so the same instances are registered in onCreateView and
     * unregistered in onDestroy.
     */
    public final BroadcastReceiver timeTickReceiver;
    public final BroadcastReceiver historyReceiver;

    public AltitudeFragment() {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context inContext, Intent inIntent) {
                // TIME_TICK arrives once a minute, so the three "ago" labels advance in minute
                // steps without a timer of their own.
                if ((inIntent.getAction() != null) && (inIntent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)) {
                    gpsAgoText.setText(formatElapsedTime(AltitudeFragment.this, gpsLastUpdateTime));
                    apiAgoText.setText(formatElapsedTime(AltitudeFragment.this, apiLastUpdateTime));
                    barometerAgoText.setText(formatElapsedTime(AltitudeFragment.this, barometerLastUpdateTime));
                }
            }
        };
        historyReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Only the "historyNodeAdded" action gets past these two checks; a null or
                // different action returns at once.
                if (!(intent.getAction() != null)) return;
                if (intent.getAction().compareTo("historyNodeAdded") != 0) return;

                // Rebuilds the whole chart from the service's node list and shows the chart, its
                // header and the more-charts link, even if onResume hid them.
                AltitudeFragment.this.loadHistoryChart();
                moreChartsText.setVisibility(View.VISIBLE);
                altitudeHeaderText.setVisibility(View.VISIBLE);
                altitudeChart.setVisibility(View.VISIBLE);
            }
        };
        emptyLabel = "";
    }

    /**
     * Turns an epoch-millisecond timestamp into a short label. 0 gives an empty string, under 60 s
     * gives "now", then whole minutes up to 59, then whole hours, each followed by a line break
     * and "ago". For example, 150 000 ms ago is 150 s and 2 min, giving "2m\nago", while 3 700 000
     * ms is 61 min, giving "1h\nago".
     */
    public static String formatElapsedTime(AltitudeFragment fragment, long lastUpdateTime) {
        String label;

        if (lastUpdateTime == 0) {
            label = "";
        } else {
            // A timestamp in the future gives a negative difference, which counts as under 60 s
            // and reads "now".
            long timeDiffMillis = System.currentTimeMillis() - lastUpdateTime;
            long seconds = timeDiffMillis / 1000;
            if (seconds < 60) {
                label = "now";
            } else {
                long minutes = seconds / 60;
                if (minutes < 60) {
                    label = minutes + "m\nago";
                } else {
                    long hours = minutes / 60;
                    label = hours + "h\nago";
                }
            }
        }
        return label;
    }

    /**
     * A null activity or an empty permission list counts as granted. Any check result other than
     * PERMISSION_GRANTED returns false at once.
     */
    public static boolean hasPermissions(FragmentActivity context, String... permissions) {
        if (context != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Request code 3 carries the air quality response.
    @Override
    public final void onObjectResponse(int requestCode, JSONObject response) {
        if (requestCode == 3) {
            try {
                // A status other than "success" shows a toast and closes the loading dialog
                // without building the result dialog.
                if (!response.getString("status").equals("success")) {
                    showToast("Data not found for current location!");
                    loadingDialog.dismiss();
                    return;
                }
                // Any missing key throws JSONException. The catch block below handles it by
                // closing the loading dialog and showing the generic error.
                JSONObject current = response.getJSONObject("data").getJSONObject("current");
                JSONObject pollution = current.getJSONObject("pollution");
                String usAqi = pollution.getString("aqius");
                String mainPollutantCode = pollution.getString("mainus");
                JSONObject weather = current.getJSONObject("weather");
                String temperature = weather.getString("tp");
                weather.getString("pr");
                String humidity = weather.getString("hu");
                String windSpeed = weather.getString("ws");
                String windDirection = weather.getString("wd");
                String weatherIconCode = weather.getString("ic");
                // A new full-screen dialog is built for each response, and its views are looked up
                // by id in dialog_aqi.
                Dialog dialog = new Dialog(activity, R.style.Theme_Dialog_FullScreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_aqi);
                View clHeader = dialog.findViewById(R.id.clHeader);
                ImageView ivLogo = dialog.findViewById(R.id.ivLogo);
                TextView tvAQI = dialog.findViewById(R.id.tvAQI);
                TextView tvCondition = dialog.findViewById(R.id.tvCondition);
                TextView tvMainPollutant = dialog.findViewById(R.id.tvMainPollutant);
                TextView tvTemp = dialog.findViewById(R.id.tvTemp);
                TextView tvWindSpeed = dialog.findViewById(R.id.tvWindSpeed);
                TextView tvHumidity = dialog.findViewById(R.id.tvHumidity);
                ImageView ivWeather = dialog.findViewById(R.id.ivWeather);
                ImageView ivWind = dialog.findViewById(R.id.ivWind);
                tvAQI.setText(usAqi);
                // A non-integer AQI string throws NumberFormatException here and ends in the catch
                // block, with the raw text already set in tvAQI.
                int aqi = Integer.parseInt(usAqi);
                String condition;
                int faceRes;
                int colorRes;
                // Each upper bound is exclusive: 0–50 Good, 51–100 Moderate, 101–150 sensitive
                // groups, 151–200 Unhealthy, 201–300 Very Unhealthy, and above 300 Hazardous. For
                // example, 120 fails the first two tests and matches aqi < 151. Negative values
                // land in Good.
                if (aqi < 51) {
                    condition = "Good";
                    faceRes = R.drawable.ic_face_good;
                    colorRes = R.color.colorAQIGood;
                } else if (aqi < 101) {
                    condition = "Moderate";
                    faceRes = R.drawable.ic_face_moderate;
                    colorRes = R.color.colorAQIModerate;
                } else if (aqi < 151) {
                    condition = "Unhealthy for Sensitive Groups";
                    faceRes = R.drawable.ic_face_sensitive;
                    colorRes = R.color.colorAQISensitive;
                } else if (aqi < 201) {
                    condition = "Unhealthy";
                    faceRes = R.drawable.ic_face_unhealthy;
                    colorRes = R.color.colorAQIUnhealthy;
                } else if (aqi < 301) {
                    condition = "Very Unhealthy";
                    faceRes = R.drawable.ic_face_v_unhealthy;
                    colorRes = R.color.colorAQIVUnhealthy;
                } else {
                    condition = "Hazardous";
                    faceRes = R.drawable.ic_face_hazardous;
                    colorRes = R.color.colorAQIHazardous;
                }
                tvCondition.setText(condition);
                Glide.with(activity).load(faceRes).into(ivLogo);
                // SRC_IN keeps the header background's shape and paints it in the band color.
                clHeader.getBackground().setColorFilter(callbacks.colorCompat(colorRes), PorterDuff.Mode.SRC_IN);

                // Map the pollutant code to its display name.
                String label = "PM2.5";
                int pollutantIndex = -1;
                // These are the hash codes of the five known pollutant codes, e.g. "co" is 99 * 31
                // + 111 = 3180. equals() confirms each match, so another string with the same hash
                // still falls through with pollutantIndex = -1.
                int hashCode = mainPollutantCode.hashCode();
                if (hashCode != 3180) {
                    if (hashCode != 3460) {
                        if (hashCode != 3492) {
                            if (hashCode != 3521) {
                                if (hashCode == 3615 && mainPollutantCode.equals("s2")) {
                                    pollutantIndex = 3;
                                }
                            } else if (mainPollutantCode.equals("p1")) {
                                pollutantIndex = 0;
                            }
                        } else if (mainPollutantCode.equals("o3")) {
                            pollutantIndex = 1;
                        }
                    } else if (mainPollutantCode.equals("n2")) {
                        pollutantIndex = 2;
                    }
                } else if (mainPollutantCode.equals("co")) {
                    pollutantIndex = 4;
                }
                // Index to label: 0 gives PM10, 1 gives O₃, 2 gives NO₂, 3 gives SO₂ and 4 gives
                // CO. Index -1, for any other code, keeps the default "PM2.5". For example, "n2"
                // sets index 2 above and shows "NO₂".
                if (pollutantIndex != 0) {
                    if (pollutantIndex != 1) {
                        if (pollutantIndex != 2) {
                            if (pollutantIndex != 3) {
                                if (pollutantIndex == 4) {
                                    label = "CO";
                                }
                            } else {
                                label = "SO\u2082";
                            }
                        } else {
                            label = "NO\u2082";
                        }
                    } else {
                        label = "O\u2083";
                    }
                } else {
                    label = "PM10";
                }
                tvMainPollutant.setText("Main Pollutant: ".concat(label));
                // The response temperature is passed in as Celsius. Setting 0 shows it unchanged,
                // 1 and 2 convert to Fahrenheit or Kelvin and drop the fraction through the int
                // cast, and any other stored value leaves tvTemp as the layout set it.
                int tempUnit = settingsStore.getInt(activity, "tempUnit");

                if (tempUnit == 0) {
                    tvTemp.setText(temperature + "°C");
                } else if (tempUnit == 1) {
                    TemperatureConverter temperatureConverter = new TemperatureConverter();
                    // Integer.parseInt rejects a decimal temperature string, so for units 1 and 2
                    // that case ends in the catch block.
                    temperatureConverter.setValue(temperatureConverter, Integer.parseInt(temperature), TemperatureUnit.C);
                    tvTemp.setText(((int) temperatureConverter.convertTo(TemperatureUnit.F)) + "°F");
                } else if (tempUnit == 2) {
                    TemperatureConverter temperatureConverter = new TemperatureConverter();
                    temperatureConverter.setValue(temperatureConverter, Integer.parseInt(temperature), TemperatureUnit.C);
                    tvTemp.setText(((int) temperatureConverter.convertTo(TemperatureUnit.K)) + "K");
                }
                // Wind speed is read as m/s and converted to km/h first. Miles per hour and feet
                // per second are derived from that km/h value, while setting 2 shows the raw m/s
                // figure again. An unknown setting prints "0.00" with no suffix.
                SpeedConverter msConverter = new SpeedConverter();
                msConverter.setValue(msConverter, Double.parseDouble(windSpeed), SpeedUnit.MS);
                double converted = msConverter.convertTo(SpeedUnit.KMH);
                int windSpeedUnit = settingsStore.getInt(getActivity(), "windSpeedUnit");

                // From here on, label holds the unit suffix instead of the pollutant name.
                if (windSpeedUnit == 0) {
                    label = " km/h";
                } else if (windSpeedUnit == 1) {
                    SpeedConverter kmhConverter = new SpeedConverter();
                    kmhConverter.setValue(kmhConverter, converted, SpeedUnit.KMH);
                    converted = kmhConverter.convertTo(SpeedUnit.MIH);
                    label = " mi/h";
                } else if (windSpeedUnit == 2) {
                    converted = Double.parseDouble(windSpeed);
                    label = " m/s";
                } else if (windSpeedUnit == 3) {
                    SpeedConverter kmhConverter = new SpeedConverter();
                    kmhConverter.setValue(kmhConverter, converted, SpeedUnit.KMH);
                    converted = kmhConverter.convertTo(SpeedUnit.FTS);
                    label = " ft/s";
                } else {
                    converted = 0.0d;
                    label = "";
                }
                // Locale.ENGLISH keeps a dot as the decimal separator on every device, and %.2f
                // always prints two decimals, for example "18.00 km/h".
                tvWindSpeed.setText(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(converted)) + label);
                // The wind arrow image is rotated by the reported direction, parsed as a float
                // number of degrees.
                ivWind.setRotation(Float.parseFloat(windDirection));
                tvHumidity.setText(humidity + " %");
                // The weather icon is fetched from the air quality service's image path by its
                // icon code, and Glide loads it into ivWeather asynchronously.
                Glide.with(activity).load("https://www.airvisual.com/images/" + weatherIconCode + ".png").into(ivWeather);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                callbacks.showGenericError();
            }
        }
    }

    /**
     * Rotates a needle from startAngle/divisor to endAngle/divisor over 2 s and keeps it at the
     * end pose. When a rotation ends with the GPS radio checked and gpsActive set, or the
     * barometer radio checked and barometerActive set, both needles are animated again from that
     * source's start to end values. The sweep therefore repeats until the flag clears or the
     * selection changes. With the API radio checked, it stops after one run.
     */
    public final void animateNeedle(ImageView needle, double startAngle, double endAngle, float divisor) {
        needleAnimating = true;
        // RELATIVE_TO_SELF 0.5/0.5 turns the needle about its centre. Dividing
        // by 2.7777777 scales by 0.36 and dividing by 0.02777778 scales by 36, e.g. a value of 500
        // gives 180° on the large needle and 5 gives 180° on the small one.
        RotateAnimation rotateAnimation = new RotateAnimation((float) startAngle / divisor, (float) endAngle / divisor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000L);
        rotateAnimation.setRepeatCount(0);
        // setFillAfter holds the needle at its end angle after the animation, because a view
        // animation does not change the view's own rotation property.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                // The end of either needle's rotation clears the flag and, when the conditions
                // below hold, restarts both needles.
                needleAnimating = false;
                if (gpsRadio.isChecked()) {
                    if (gpsActive) {
                        animateNeedle(largeNeedle, gpsLargeAngleStart, gpsLargeAngleEnd, 2.7777777f);
                        animateNeedle(smallNeedle, gpsSmallAngleStart, gpsSmallAngleEnd, 0.02777778f);
                    }
                } else if (!apiRadio.isChecked() && barometerRadio.isChecked()) {
                    if (barometerActive) {
                        animateNeedle(largeNeedle, barometerLargeAngleStart, barometerLargeAngleEnd, 2.7777777f);
                        animateNeedle(smallNeedle, barometerSmallAngleStart, barometerSmallAngleEnd, 0.02777778f);
                    }
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {}

            @Override
            public final void onAnimationStart(Animation animation) {}
        });
        needle.startAnimation(rotateAnimation);
    }

    public final void animateUpgradeButton() {
        if (AppDGController.isInAppPurchased) {
            // Premium users never see the upgrade animation, so the timer is stopped; a new view
            // starts a new one.
            if (timer != null) {
                timer.cancel();
            }
        } else {
            Activity activity = getActivity();
            // A missing or destroyed host returns without cancelling, so the timer keeps firing
            // until onDestroy cancels it or the purchase check does.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // The timer calls this off the main thread, and view animations must start on the UI
            // thread, so the start is posted through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    upgradeButton.startAnimation(upgradeAnimation);
                }
            });
        }
    }

    /**
     * Toggles the barometer panel after closing an open GPS or location panel. The constraints are
     * cloned from mainLayout, edited and applied back, and then the width is set to 95% of the
     * screen when open or 33% when closed. The edits differ by mode because the panel's left
     * neighbour is the location panel online and the GPS panel offline. The method does nothing
     * when the barometer source is disabled.
     */
    public final void toggleBarometerPanel() {
        if (barometerEnabled) {
            // Because at most one panel is open, these toggle calls never find the barometer open,
            // so they do not call back into this method.
            if (gpsPanelOpen) {
                toggleGpsPanel();
            }
            if (locationPanelOpen) {
                toggleLocationPanel();
            }
            barometerPanelOpen = !barometerPanelOpen;
            barometerInnerLayout.setVisibility(barometerPanelOpen ? View.VISIBLE : View.GONE);
            barometerPanelToggle.setRotation(barometerPanelOpen ? 180.0f : 0.0f);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mainLayout);
            if (isOnlineMode) {
                if (barometerPanelOpen) {
                    // Opening frees the barometer
                    // panel's start and pins the location panel's end to the parent, so the
                    // barometer panel can widen to 95% without pushing its neighbour.
                    constraintSet.clear(R.id.constraintLayoutB, ConstraintSet.START);

                    constraintSet.connect(R.id.constraintLayoutL, ConstraintSet.END, R.id.clMain, ConstraintSet.END);

                    constraintSet.setMargin(R.id.constraintLayoutB, ConstraintSet.END, (int) dp10Px);

                    barometerNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant_2));
                    barometerLayout.setElevation(dp10Px / 2.0f);
                } else {
                    // Closing online restores the two-way chain between the location and barometer
                    // panels and drops the end margin, which reverses the open case.
                    constraintSet.connect(R.id.constraintLayoutB, ConstraintSet.START, R.id.constraintLayoutL, ConstraintSet.END);

                    constraintSet.connect(R.id.constraintLayoutL, ConstraintSet.END, R.id.constraintLayoutB, ConstraintSet.START);

                    constraintSet.setMargin(R.id.constraintLayoutB, ConstraintSet.END, 0);

                    barometerNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant));
                    barometerLayout.setElevation(dp10Px / 3.0f);
                }
            } else if (barometerPanelOpen) {
                constraintSet.clear(R.id.constraintLayoutB, ConstraintSet.START);
                constraintSet.clear(R.id.constraintLayoutG, ConstraintSet.END);

                constraintSet.setMargin(R.id.constraintLayoutB, ConstraintSet.END, (int) dp10Px);
                barometerNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant_2));
                barometerLayout.setElevation(dp10Px / 2.0f);
            } else {
                constraintSet.connect(R.id.constraintLayoutB, ConstraintSet.START, R.id.constraintLayoutG, ConstraintSet.END);
                constraintSet.connect(R.id.constraintLayoutG, ConstraintSet.END, R.id.constraintLayoutB, ConstraintSet.START);

                constraintSet.setMargin(R.id.constraintLayoutB, ConstraintSet.END, 0);
                barometerNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant));
                barometerLayout.setElevation(dp10Px / 3.0f);
            }
            constraintSet.applyTo(mainLayout);
            ViewGroup.LayoutParams layoutParams = barometerLayout.getLayoutParams();
            // The division by 100 happens first. On a 1080 px screen it gives 10, so the panel is
            // 950 px open and 330 px closed; a 1079 px screen gives the same numbers.
            layoutParams.width = barometerPanelOpen ? (this.screenWidthPx / 100) * 95 : (this.screenWidthPx / 100) * 33;
            barometerLayout.setLayoutParams(layoutParams);
        }
    }

    // Shrinks the text size until the text fits into the given width.
    public final void fitTextSize(TextView textView, int targetWidth) {
        // Measures with a new Paint that uses the view's typeface and current size, then shrinks
        // by 1 px per pass until the text bounds fit. Only the glyph bounds are measured, not
        // padding. Empty text measures 0 wide and keeps its size.
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), rect);
        while (rect.width() > targetWidth) {
            textSize -= 1.0f;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
        }
        // COMPLEX_UNIT_PX matches the pixel value from getTextSize().
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Same pattern as toggleBarometerPanel for the GPS panel. Opening online frees the GPS end,
     * pins the location panel's start to the parent and puts the speedometer block under the
     * location panel; offline, the block goes under the barometer panel. Closing restores the
     * chain and puts the speedometer back under the GPS panel.
     */
    public final void toggleGpsPanel() {
        if (gpsEnabled) {
            if (locationPanelOpen) {
                toggleLocationPanel();
            }
            if (barometerPanelOpen) {
                toggleBarometerPanel();
            }
            gpsPanelOpen = !gpsPanelOpen;
            gpsInnerLayout.setVisibility(gpsPanelOpen ? View.VISIBLE : View.GONE);
            gpsPanelToggle.setRotation(gpsPanelOpen ? 180.0f : 0.0f);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mainLayout);
            if (isOnlineMode) {
                if (gpsPanelOpen) {
                    constraintSet.clear(R.id.constraintLayoutG, ConstraintSet.END);

                    constraintSet.connect(R.id.constraintLayoutL, ConstraintSet.START, R.id.clMain, ConstraintSet.START);

                    constraintSet.connect(R.id.clSpeedoMeter, ConstraintSet.TOP, R.id.constraintLayoutL, ConstraintSet.BOTTOM);

                    constraintSet.setMargin(R.id.constraintLayoutG, ConstraintSet.START, (int) dp10Px);
                    gpsNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant_2));
                    gpsLayout.setElevation(dp10Px / 2.0f);
                } else {
                    constraintSet.connect(R.id.constraintLayoutG, ConstraintSet.END, R.id.constraintLayoutL, ConstraintSet.START);

                    constraintSet.connect(R.id.constraintLayoutL, ConstraintSet.START, R.id.constraintLayoutG, ConstraintSet.END);

                    constraintSet.connect(R.id.clSpeedoMeter, ConstraintSet.TOP, R.id.constraintLayoutG, ConstraintSet.BOTTOM);

                    constraintSet.setMargin(R.id.constraintLayoutG, ConstraintSet.START, 0);
                    gpsNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant));
                    gpsLayout.setElevation(dp10Px / 3.0f);
                }
            } else if (gpsPanelOpen) {
                constraintSet.clear(R.id.constraintLayoutG, ConstraintSet.END);
                constraintSet.clear(R.id.constraintLayoutB, ConstraintSet.START);

                constraintSet.connect(R.id.clSpeedoMeter, ConstraintSet.TOP, R.id.constraintLayoutB, ConstraintSet.BOTTOM);

                constraintSet.setMargin(R.id.constraintLayoutG, ConstraintSet.START, (int) dp10Px);
                gpsNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant_2));
                gpsLayout.setElevation(dp10Px / 2.0f);
            } else {
                constraintSet.connect(R.id.constraintLayoutG, ConstraintSet.END, R.id.constraintLayoutB, ConstraintSet.START);
                constraintSet.connect(R.id.constraintLayoutB, ConstraintSet.START, R.id.constraintLayoutG, ConstraintSet.END);

                constraintSet.connect(R.id.clSpeedoMeter, ConstraintSet.TOP, R.id.constraintLayoutG, ConstraintSet.BOTTOM);

                constraintSet.setMargin(R.id.constraintLayoutG, ConstraintSet.START, 0);
                gpsNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant));
                gpsLayout.setElevation(dp10Px / 3.0f);
            }
            constraintSet.applyTo(mainLayout);
            ViewGroup.LayoutParams layoutParams = gpsLayout.getLayoutParams();
            layoutParams.width = gpsPanelOpen ? (this.screenWidthPx / 100) * 95 : (this.screenWidthPx / 100) * 33;
            gpsLayout.setLayoutParams(layoutParams);
        }
    }

    public final void loadSensorPreferences() {
        // A missing key counts as enabled, so a fresh install starts with all three sources on.
        gpsEnabled = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("gps", true);
        locationEnabled = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("location", true);
        barometerEnabled = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("barometer", true);
        // Click listeners are detached while enabled and checked states change and reattached
        // afterwards. A source switched off in the settings is disabled again.
        gpsRadio.setOnClickListener(null);
        apiRadio.setOnClickListener(null);
        barometerRadio.setOnClickListener(null);
        gpsRadio.setEnabled(gpsEnabled);
        apiRadio.setEnabled(locationEnabled && isOnlineMode);
        barometerRadio.setEnabled(barometerEnabled && barometerAvailable);
        // Priority is GPS, then API, then barometer; only enabled radios can be chosen, and
        // exactly one of them is checked.
        gpsRadio.setChecked(gpsRadio.isEnabled());
        // For example, with GPS switched off online and the location source on, GPS stays
        // unchecked, API is checked and the barometer stays unchecked. With all three disabled,
        // none is checked.
        apiRadio.setChecked(!gpsRadio.isChecked() && apiRadio.isEnabled());
        barometerRadio.setChecked(!gpsRadio.isChecked() && !apiRadio.isChecked() && barometerRadio.isEnabled());
        gpsRadio.setOnClickListener(this);
        apiRadio.setOnClickListener(this);
        barometerRadio.setOnClickListener(this);
    }

    /**
     * Unlike the other two toggles, this one changes no constraints. It only sets visibility, the
     * arrow's rotation, the background, the elevation and the width.
     */
    public final void toggleLocationPanel() {
        if (locationEnabled) {
            if (gpsPanelOpen) {
                toggleGpsPanel();
            }
            if (barometerPanelOpen) {
                toggleBarometerPanel();
            }
            locationPanelOpen = !locationPanelOpen;
            locationInnerLayout.setVisibility(locationPanelOpen ? View.VISIBLE : View.GONE);
            locationPanelToggle.setRotation(locationPanelOpen ? 180.0f : 0.0f);
            if (locationPanelOpen) {
                locationNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant_2));
                locationLayout.setElevation(dp10Px / 2.0f);
            } else {
                locationNestedLayout.setBackground(getResources().getDrawable(R.drawable.bar_gradiant));
                locationLayout.setElevation(dp10Px / 3.0f);
            }
            ViewGroup.LayoutParams layoutParams = locationLayout.getLayoutParams();
            layoutParams.width = locationPanelOpen ? (this.screenWidthPx / 100) * 95 : (this.screenWidthPx / 100) * 33;
            locationLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the checked source. The needles sweep from 0 to its start values, and the text shows
     * its altitude rounded to whole units, so 1234.6 becomes "1235" above the unit. The unit text
     * is set even before the needles are bound, while the rest waits for them. The text view's
     * height is passed to fitTextSize as the limit.
     */
    public final void updateAltitudeDisplay() {
        mainAltitudeUnitText.setText(altitudeUnitShort);
        if (largeNeedle != null && smallNeedle != null) {
            if (gpsRadio.isChecked()) {
                animateNeedle(largeNeedle, 0.0, gpsLargeAngleStart, 2.7777777f);
                animateNeedle(smallNeedle, 0.0, gpsSmallAngleStart, 0.02777778f);
                mainAltitudeText.setText(String.format(Locale.ENGLISH, "%.0f", Double.valueOf(gpsAltitude)) + "\n" + altitudeUnitShort);
                fitTextSize(mainAltitudeText, mainAltitudeText.getHeight());
            } else if (apiRadio.isChecked()) {
                animateNeedle(largeNeedle, 0.0, apiLargeAngleStart, 2.7777777f);
                animateNeedle(smallNeedle, 0.0, apiSmallAngleStart, 0.02777778f);
                mainAltitudeText.setText(String.format(Locale.ENGLISH, "%.0f", Double.valueOf(apiAltitude)) + "\n" + altitudeUnitShort);
                fitTextSize(mainAltitudeText, mainAltitudeText.getHeight());
            } else if (barometerRadio.isChecked()) {
                animateNeedle(largeNeedle, 0.0, barometerLargeAngleStart, 2.7777777f);
                animateNeedle(smallNeedle, 0.0, barometerSmallAngleStart, 0.02777778f);
                mainAltitudeText.setText(String.format(Locale.ENGLISH, "%.0f", Double.valueOf(barometerAltitude)) + "\n" + altitudeUnitShort);
                fitTextSize(mainAltitudeText, mainAltitudeText.getHeight());
            }
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        loadUnusedSetting();
        // The screen width must be known before the panels are sized. Each panel starts at 33% of
        // it, the same width the toggles restore when a panel closes.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPx = displayMetrics.widthPixels;
        ViewGroup.LayoutParams gpsLayoutParams = gpsLayout.getLayoutParams();
        gpsLayoutParams.width = (screenWidthPx / 100) * 33;
        gpsLayout.setLayoutParams(gpsLayoutParams);
        ViewGroup.LayoutParams locationLayoutParams = locationLayout.getLayoutParams();
        locationLayoutParams.width = (screenWidthPx / 100) * 33;
        locationLayout.setLayoutParams(locationLayoutParams);
        ViewGroup.LayoutParams barometerLayoutParams = barometerLayout.getLayoutParams();
        barometerLayoutParams.width = (screenWidthPx / 100) * 33;
        barometerLayout.setLayoutParams(barometerLayoutParams);
        // The listener's callback holds this fragment. When there is no sensor, onResume casts the
        // callback back to PressureSensorCallback to reach the fragment, so the callback's type
        // matters there.
        sensorMonitor = new AltitudeSensorListener(getActivity());
        sensorMonitor.callback = new PressureSensorCallback(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        locationRequest = new LocationRequest();
        // High accuracy, with updates at most once a second and only
        // after 1 m of movement.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(1.0f);
        // checkLocationSettings comes last because it builds its request from the locationRequest
        // configured above.
        locationCallback = new GpsLocationCallback(this);
        checkLocationSettings();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 re-reads the meter face setting. The base class call runs first for every
        // code.
        if (requestCode == 2) {
            loadUnusedSetting();
        } else if (requestCode == 99) {
            // On RESULT_OK the settings are checked again. On RESULT_CANCELED the
            // user only gets a reminder.
            if (resultCode == Activity.RESULT_OK) {
                checkLocationSettings();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Enable Location", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every branch returns, so exactly one action runs per click, and an unknown id does
        // nothing.
        if (id == R.id.tvMoreCharts) {
            Intent intent = new Intent(getActivity(), ChartsActivity.class);
            intent.putExtra("isCurrentHistory", true);
            startActivity(intent);
            return;
        } else if (id == R.id.ivFlash) {
            try {
                // Torch exceptions are caught and printed. The icon is then chosen from isOn, so
                // it matches the actual state even when switching failed.
                if (torchController.isOn) {
                    torchController.turnOff();
                } else {
                    torchController.turnOn();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (torchController.isOn) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_torch_on));
            } else {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_torch_off));
            }
            return;
        } else if (id == R.id.ivSOS) {
            String sosNumber = settingsStore.getString(getActivity(), "sosNumber");
            // The number is read from SettingsStore, and an empty one stops before any intent is
            // built.
            if (sosNumber.isEmpty()) {
                showToast("SOS number is not set yet");
                return;
            }
            // The SMS app opens with the stored number and message, followed by the position once
            // known, already filled in; the message is not sent automatically.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sosNumber));
            smsIntent.putExtra("sms_body", settingsStore.getString(getActivity(), "sosMessage") + (lastLocation == null ? "" : "\nhttp://maps.google.com/maps?q=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude()));
            startActivity(smsIntent);
            return;
        } else if (id == R.id.ivAQI) {
            if (!isNetworkAvailable()) {
                showToast("No Internet Available!");
                return;
            } else if (this.lastLocation == null || this.lastLocation.getLatitude() == 0.0d || this.lastLocation.getLongitude() == 0.0d) {
                showToast("Current location is not found yet!");
                return;
            } else if (!ready) {
                RequestParams requestParams = new RequestParams();
                String url = System.getProperty("weather.base.url", "http://api.airvisual.com/") + "v2/nearest_city?lat=" + this.lastLocation.getLatitude() + "&lon=" + this.lastLocation.getLongitude() + "&key=YOUR_AIRVISUAL_API_KEY";
                ProgressJsonHandler progressJsonHandler = new ProgressJsonHandler(activity, 3, this, callbacks, getString(R.string.wait), true, loadingDialog);
                WeatherRequestSender.requestWeather(url, requestParams, progressJsonHandler, false);
                return;
            } else {
                return;
            }
        } else if (id == R.id.ivMap) {
            // Both the dismissed and the failed-to-show callbacks open the location screen, so it
            // opens whether or not the ad appears. Coordinates, altitude and address are added
            // only when lastLocation is set. The cast to MainDGDGActivity matches onCreateView,
            // which shows the map button only in that activity.
            AppDGController.showInterstitialAd(getActivity(), new FullScreenContentCallback() {
                @Override
                public final void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Intent intent = new Intent(AltitudeFragment.this.getActivity(), LocationInfoContainerActivity.class);
                    if (lastLocation != null) {
                        intent.putExtra("lat", lastLocation.getLatitude());
                        intent.putExtra("lng", lastLocation.getLongitude());
                        intent.putExtra("altitude", lastLocation.getAltitude());
                        intent.putExtra("addressString", ((MainDGDGActivity) getActivity()).address);
                    }
                    startActivity(intent);
                }

                @Override
                public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Intent intent = new Intent(AltitudeFragment.this.getActivity(), LocationInfoContainerActivity.class);
                    if (lastLocation != null) {
                        intent.putExtra("lat", lastLocation.getLatitude());
                        intent.putExtra("lng", lastLocation.getLongitude());
                        intent.putExtra("altitude", lastLocation.getAltitude());
                        intent.putExtra("addressString", ((MainDGDGActivity) getActivity()).address);
                    }
                    startActivity(intent);
                }
            });
            return;
        } else if (id == R.id.ivUpgrade) {
            callbacks.logPurchasePrompt();
            callbacks.showPricingDialog();
            return;
        } else if (id == R.id.rbGPS) {
            gpsRadio.setChecked(true);
            apiRadio.setChecked(false);
            barometerRadio.setChecked(false);
            updateAltitudeDisplay();
            return;
        } else if (id == R.id.rbAPI) {
            gpsRadio.setChecked(false);
            apiRadio.setChecked(true);
            barometerRadio.setChecked(false);
            updateAltitudeDisplay();
            return;
        } else if (id == R.id.rbBarometer) {
            gpsRadio.setChecked(false);
            apiRadio.setChecked(false);
            barometerRadio.setChecked(true);
            updateAltitudeDisplay();
            return;
        } else if (id == R.id.imageViewInfoG) {
            showInfoDialog("GPS Altimeter", "It uses satellites triangulation. No internet connection required, quite accurate with clean sky but workings only outdoor and it is slow.");
            return;
        } else if (id == R.id.imageViewInfoL) {
            showInfoDialog("Location based Altimeter", "It identifies your location and return ground elevation from a global elevation map.It's accurate, works offline inside downloaded areas, ut requires an internet connection outside of them.");
            return;
        } else if (id == R.id.imageViewInfoB) {
            showInfoDialog("Barometer Altimeter", "It uses pressure sensor.It's quite accurate because it calibrates itself on pressure from the nearest weather station (requires internet connection). Measures rest reliable for a few hours after losing internet connection.");
            return;
        } else if (id == R.id.ivRefresh) {
            // Refresh goes to whichever of the two host activity types holds the fragment, and any
            // other host ignores it.
            if (getActivity() instanceof MainDGDGActivity) {
                ((MainDGDGActivity) getActivity()).refreshDGListener(null);
                return;
            } else if (getActivity() instanceof OfflineDGAltitudeDGActivity) {
                ((OfflineDGAltitudeDGActivity) getActivity()).refreshDGListener(null);
                return;
            } else {
                return;
            }
        } else if (id == R.id.ivToggleMeter) {
            // Swaps the digital frame and the analog layout. INVISIBLE keeps the hidden view's
            // space in the layout, unlike GONE.
            if (contentView.findViewById(R.id.frameLayout).getVisibility() == View.VISIBLE) {
                contentView.findViewById(R.id.frameLayout).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.constraintLayoutAnalog).setVisibility(View.VISIBLE);
                meterToggleButton.setImageResource(R.drawable.ic_digital_meter);
                return;
            }
            contentView.findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.constraintLayoutAnalog).setVisibility(View.INVISIBLE);
            meterToggleButton.setImageResource(R.drawable.ic_analog_meter);
            return;
        } else if (id == R.id.ivInfo) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), InfoDGDGActivity.class));
                return;
            }
            return;
        } else {
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container. The lookups that follow fill the fields
        // every other method relies on, so nothing may use those fields before this method
        // returns.
        View view = layoutInflater.inflate(R.layout.fragment_dg_altitude, viewGroup, false);
        contentView = view;
        torchController = new TorchController(getActivity());
        this.dp10Px = getResources().getDimension(R.dimen.dp10);
        // The loading dialog cannot be cancelled by the user, so it stays until code dismisses it,
        // as onObjectResponse does on its failure paths.
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setCancelable(false);

        uiHandler = new Handler();
        settingsStore = new SettingsStore();

        signalActiveColor = getResources().getColor(R.color.colorAltitudeSignalActive);
        signalInactiveColor = getResources().getColor(R.color.colorAltitudeSignalInActive);

        mainAltitudeText = view.findViewById(R.id.mainAltitudeTextView);
        mainAltitudeUnitText = view.findViewById(R.id.mainAltitudeUnitTextView);
        altitudeHeaderText = view.findViewById(R.id.tvAltitudeUnitHeader);

        gpsRadio = view.findViewById(R.id.rbGPS);
        apiRadio = view.findViewById(R.id.rbAPI);
        gpsAgoText = view.findViewById(R.id.tvAgoGPS);

        mapButton = view.findViewById(R.id.ivMap);
        aqiButton = view.findViewById(R.id.ivAQI);
        sosButton = view.findViewById(R.id.ivSOS);
        flashButton = view.findViewById(R.id.ivFlash);

        moreChartsText = view.findViewById(R.id.tvMoreCharts);
        apiAgoText = view.findViewById(R.id.tvAgoAPI);
        barometerAgoText = view.findViewById(R.id.tvAgoBM);
        barometerRadio = view.findViewById(R.id.rbBarometer);

        largeNeedle = view.findViewById(R.id.ivLargeNeedle);
        smallNeedle = view.findViewById(R.id.ivSmallNeedle);

        gpsInfoButton = view.findViewById(R.id.imageViewInfoG);
        gpsHeightText = view.findViewById(R.id.heightTextViewG);
        gpsPanelToggle = view.findViewById(R.id.openCloseImageViewG);
        gpsProgressBar = view.findViewById(R.id.progressBarG);
        gpsLatitudeText = view.findViewById(R.id.latitudeTextViewG);
        altitudeChart = view.findViewById(R.id.lcHistory);
        gpsLongitudeText = view.findViewById(R.id.longitudeTextViewG);
        gpsHorizontalAccuracyText = view.findViewById(R.id.horizontalAccuracyTextViewG);
        gpsElevationAccuracyText = view.findViewById(R.id.elevationAccuracyTextViewG);
        gpsInnerLayout = view.findViewById(R.id.innerConstraintLayoutG);
        gpsLayout = view.findViewById(R.id.constraintLayoutG);
        gpsNestedLayout = view.findViewById(R.id.constraintLayoutGNested);
        locationNestedLayout = view.findViewById(R.id.constraintLayoutLNested);
        barometerNestedLayout = view.findViewById(R.id.constraintLayoutBNested);

        mainLayout = view.findViewById(R.id.clMain);

        locationInfoButton = view.findViewById(R.id.imageViewInfoL);
        pressureText = view.findViewById(R.id.pressureTextViewB);
        referencePressureText = view.findViewById(R.id.referencePressureTextViewB);
        locationHeightText = view.findViewById(R.id.heightTextViewL);
        locationPanelToggle = view.findViewById(R.id.openCloseImageViewL);
        locationProgressBar = view.findViewById(R.id.progressBarL);
        locationLatitudeText = view.findViewById(R.id.latitudeTextViewL);
        locationLongitudeText = view.findViewById(R.id.longitudeTextViewL);
        locationHorizontalAccuracyText = view.findViewById(R.id.horizontalAccuracyTextViewL);
        locationElevationAccuracyText = view.findViewById(R.id.elevationAccuracyTextViewL);
        locationInnerLayout = view.findViewById(R.id.innerConstraintLayoutL);
        rootLayout = view.findViewById(R.id.rootConstraintLayout);
        locationLayout = view.findViewById(R.id.constraintLayoutL);

        barometerInfoButton = view.findViewById(R.id.imageViewInfoB);
        refreshButton = view.findViewById(R.id.ivRefresh);
        infoButton = view.findViewById(R.id.ivInfo);
        meterToggleButton = view.findViewById(R.id.ivToggleMeter);
        facesImageView = view.findViewById(R.id.facesImageView);
        extrasButton = view.findViewById(R.id.ivExtras);
        upgradeButton = view.findViewById(R.id.ivUpgrade);

        barometerHeightText = view.findViewById(R.id.heightTextViewB);
        barometerPanelToggle = view.findViewById(R.id.openCloseImageViewB);
        barometerProgressBar = view.findViewById(R.id.progressBarB);

        addressText = view.findViewById(R.id.txt_address);

        altimeterStyleFrame = view.findViewById(R.id.flAltimeterStyle);
        gpsSignalIcon = view.findViewById(R.id.ivSignalGPS);
        apiSignalIcon = view.findViewById(R.id.ivSignalAPI);
        barometerSignalIcon = view.findViewById(R.id.ivSignalBarometer);

        speedometerSignalIcon = view.findViewById(R.id.ivSignalSpeedometer);
        speedometerText = view.findViewById(R.id.tvSpeedometer);
        speedometerUnitText = view.findViewById(R.id.tvSpeedometerUnit);
        stepCounterSignalIcon = view.findViewById(R.id.ivSignalStepCounter);
        stepCounterText = view.findViewById(R.id.tvStepCounter);

        // When arguments exist but lack the "isOnlineMode" key, getBoolean returns false. Without
        // arguments, the field keeps its default of true.
        if (getArguments() != null) {
            isOnlineMode = getArguments().getBoolean("isOnlineMode");
        }

        // Offline mode hides the location panel and its radio. This matches loadSensorPreferences,
        // which never enables the API radio offline.
        if (!isOnlineMode) {
            locationLayout.setVisibility(View.GONE);
            apiRadio.setVisibility(View.GONE);
        }

        // A marquee text view only scrolls while selected. AddressLookupTask sets this state again
        // after every address update.
        addressText.setSelected(true);

        barometerInnerLayout = view.findViewById(R.id.innerConstraintLayoutB);
        barometerLayout = view.findViewById(R.id.constraintLayoutB);

        // The root background and the three panels each get a listener object built with this
        // fragment and a number. All other clickable views route to onClick.
        ClickHandler backgroundClickListener = new ClickHandler(this, 0);
        rootLayout.setOnClickListener(backgroundClickListener);

        AltitudeModeClickListener barometerClickListener = new AltitudeModeClickListener(this, 0);
        barometerLayout.setOnClickListener(barometerClickListener);

        PanelAndExportClickListener gpsLayoutClickListener = new PanelAndExportClickListener(this, 1);
        gpsLayout.setOnClickListener(gpsLayoutClickListener);

        CyclingModeClickListener locationLayoutClickListener = new CyclingModeClickListener(this, 0);
        locationLayout.setOnClickListener(locationLayoutClickListener);

        gpsInfoButton.setOnClickListener(this);
        locationInfoButton.setOnClickListener(this);
        barometerInfoButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        meterToggleButton.setOnClickListener(this);
        extrasButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        facesImageView.setOnClickListener(this);
        gpsRadio.setOnClickListener(this);
        apiRadio.setOnClickListener(this);
        barometerRadio.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        aqiButton.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        moreChartsText.setOnClickListener(this);

        // The address, map and air quality controls are shown only under MainDGDGActivity, which
        // the map and address code cast to.
        boolean isMainDgActivity = getActivity() instanceof MainDGDGActivity;
        int visibility = isMainDgActivity ? View.VISIBLE : View.GONE;
        addressText.setVisibility(visibility);
        mapButton.setVisibility(visibility);
        aqiButton.setVisibility(visibility);

        if (AppDGController.isInAppPurchased) {
            if (upgradeButton != null) {
                upgradeButton.setVisibility(View.GONE);
            }
        } else {
            if (upgradeButton != null) {
                upgradeButton.setVisibility(View.VISIBLE);
            }
        }

        final TextView barometerHeader = view.findViewById(R.id.tvBarometerHeader);

        // Runs once after the first layout pass, when heights are known, because the listener
        // removes itself first. The inner block's height becomes the root height minus six GPS
        // panel heights, for example 1800 − 6 × 200 = 600 px.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int barometerHeaderCenterY = barometerHeader.getHeight() / 2;
                int height = gpsLayout.getHeight();
                ConstraintLayout constraintLayout = contentView.findViewById(R.id.constraintLayout);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                layoutParams.height = rootLayout.getHeight() - (height * 6);
                constraintLayout.setLayoutParams(layoutParams);
            }
        });

        // From API 33 an export flag is passed with the receivers. The time-tick receiver
        // refreshes the "ago" labels, and the history receiver, which only this app's service
        // feeds, redraws the chart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"), Context.RECEIVER_EXPORTED);
            getActivity().registerReceiver(historyReceiver, new IntentFilter("historyNodeAdded"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
            getActivity().registerReceiver(historyReceiver, new IntentFilter("historyNodeAdded"));
        }

        // Loaded once per view, and animateUpgradeButton replays it on each timer tick.
        upgradeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.upgrade_button_animation);

        // Runs on the timer's own thread, first after 2 s and then every 10 s. Each new view gets
        // a new timer, as a premium run may have cancelled the last one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                AltitudeFragment.this.animateUpgradeButton();
            }
        }, 2000L, 10000L);

        // Chart setup: markers on, description and legend off, white axis labels, time-formatted
        // labels along the bottom and left-axis values through FloatAxisFormatter.
        altitudeChart.setOnTouchListener(new ScrollViewTouchListener(this));

        altitudeChart.setDrawMarkers(true);
        ValueMarkerView valueMarkerView = new ValueMarkerView(getActivity());
        altitudeChart.setMarker(valueMarkerView);

        altitudeChart.getDescription().setEnabled(false);
        altitudeChart.getLegend().setEnabled(false);

        XAxis xAxis = altitudeChart.getXAxis();
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.white));
        altitudeChart.getAxisLeft().setTextColor(getActivity().getResources().getColor(R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new TimeAxisFormatter());
        altitudeChart.getAxisLeft().setValueFormatter(new FloatAxisFormatter(getContext()));
        return contentView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both receivers are final and set in the constructor, so both checks pass and both
        // receivers are unregistered from the same activity they were registered with.
        if (timeTickReceiver != null) {
            getActivity().unregisterReceiver(timeTickReceiver);
        }
        if (historyReceiver != null) {
            getActivity().unregisterReceiver(historyReceiver);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Sensor updates stop while the fragment is paused, and onResume registers them again.
        AltitudeSensorListener altitudeSensorListener = sensorMonitor;
        if (altitudeSensorListener != null) {
            altitudeSensorListener.sensorManager.unregisterListener(altitudeSensorListener);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults is not read. The permission is checked directly, and on success the
                // location settings check runs again.
                String[] requiredPermissions = {"android.permission.ACCESS_FINE_LOCATION"};
                if (!hasPermissions(getActivity(), requiredPermissions)) {
                    Toast.makeText(getActivity(), "Permission not granted", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    checkLocationSettings();
                    return;
                }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The stored speed unit index selects from the short-name array, and an index outside the
        // array throws.
        speedUnitShort = getResources().getStringArray(R.array.speedUnitsShort)[settingsStore.getInt(getActivity(), "speedUnit")];

        String newAltitudeUnitName = UnitUtils.getAltitudeUnit(getActivity());
        // Only a changed unit name resets the short label and rebuilds the chart. A name other
        // than meter, feet or mile keeps the previous short label.
        if (!altitudeUnitName.equals(newAltitudeUnitName)) {
            altitudeUnitName = newAltitudeUnitName;
            if (altitudeUnitName.equals("meter")) {
                altitudeUnitShort = "m";
            } else if (altitudeUnitName.equals("feet")) {
                altitudeUnitShort = "ft";
            } else if (altitudeUnitName.equals("mile")) {
                altitudeUnitShort = "mi";
            }
            if (AltitudeDGHistoryService.isTracking) {
                loadHistoryChart();
            }
        } else {
            altitudeUnitName = newAltitudeUnitName;
        }

        // The chart, its header and the more-charts link follow the history service's tracking
        // flag on each resume.
        if (AltitudeDGHistoryService.isTracking) {
            altitudeHeaderText.setVisibility(View.VISIBLE);
            altitudeChart.setVisibility(View.VISIBLE);
            moreChartsText.setVisibility(View.VISIBLE);
        } else {
            altitudeHeaderText.setVisibility(View.GONE);
            altitudeChart.setVisibility(View.GONE);
            moreChartsText.setVisibility(View.GONE);
        }
        AltitudeSensorListener altitudeSensorListener = sensorMonitor;
        if (altitudeSensorListener != null) {
            Sensor sensor = altitudeSensorListener.sensor;
            // Without a pressure sensor, the barometer readout shows "N/A", and its radio, spinner
            // and panel are disabled through the fragment held by the callback, which is this one.
            if (sensor == null) {
                // No pressure sensor: disable the barometer source.
                AltitudeFragment fragment = ((PressureSensorCallback) altitudeSensorListener.callback).fragment;
                fragment.barometerHeightText.setText("N/A");
                fragment.barometerAvailable = false;
                fragment.barometerRadio.setEnabled(false);
                fragment.barometerProgressBar.setVisibility(View.GONE);
                fragment.barometerLayout.setEnabled(false);
            }
            altitudeSensorListener.sensorManager.registerListener(altitudeSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        speedometerUnitText.setText(getResources().getStringArray(R.array.speedUnitsShort)[settingsStore.getInt(getActivity(), "speedUnit")]);
        altitudeHeaderText.setText("Altitude (" + altitudeUnitName + ")");
        // Runs after barometerAvailable may have been cleared above, so the barometer radio stays
        // disabled when there is no sensor.
        loadSensorPreferences();
    }

    /**
     * Builds a single line from the history service's node list. X is each node's time minus the
     * first node's time, so the first point sits at 0. Y is the altitude converted to feet or
     * miles when that unit is selected. A node that throws is skipped, and the x-axis maximum is
     * set to the last point's offset.
     */
    public final void loadHistoryChart() {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.clear();
        for (int i = 0; i < AltitudeDGHistoryService.instance.historyNodes.size(); i++) {
            try {
                HistoryNode historyNode = AltitudeDGHistoryService.instance.historyNodes.get(i);
                // The altitude is narrowed to float before any unit conversion.
                double altitude = (float) historyNode.altitude;
                if (altitudeUnitName.equals("feet")) {
                    altitude = UnitUtils.metersToFeet(altitude);
                } else if (altitudeUnitName.equals("mile")) {
                    altitude = UnitUtils.metersToMiles(altitude);
                }
                // The Boolean.TRUE is stored as the entry's data object.
                entries.add(new Entry(historyNode.time - AltitudeDGHistoryService.instance.historyNodes.get(0).time, (float) altitude, Boolean.TRUE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        altitudeChart.getXAxis().setDrawGridLines(false);
        altitudeChart.getAxisLeft().setDrawGridLines(false);
        AxisBase xAxis = altitudeChart.getXAxis();
        // The last entry sets the axis end; before the first node is recorded the chart is empty.
        if (!entries.isEmpty()) {
            float lastTimestamp = entries.get(entries.size() - 1).getX();
            xAxis.setAxisMaximum(lastTimestamp);
        }
        LineDataSet dataSet = new LineDataSet(entries, "");
        LineData lineData = new LineData();
        // Line width scales with Args.screenWidth, for example 1080 / 1500 = 0.72.
        dataSet.setLineWidth(Args.screenWidth / 1500.0f);
        dataSet.setHighLightColor(getContext().getResources().getColor(R.color.colorBNBSelected));
        dataSet.setColor(getContext().getResources().getColor(R.color.colorBNBSelected));
        dataSet.setCircleColor(getContext().getResources().getColor(R.color.colorTransparent));
        lineData.addDataSet(dataSet);
        altitudeChart.getAxisRight().setEnabled(false);
        altitudeChart.setData(lineData);
        altitudeChart.invalidate();
    }

    /**
     * Returns the screen to a waiting state. Signal icons turn inactive, the readout shows "0.0",
     * and the radios are disabled and unchecked with their listeners detached. Each source enabled
     * in the settings then gets its radio back and a visible spinner. The first enabled radio in
     * GPS, API, barometer order is checked, location updates stop, the needles swing back, every
     * angle is zeroed and a task is posted for 2 s later.
     */
    public final void resetAltitudeDisplay() {
        isMeasuring = false;
        needleAnimating = false;

        gpsSignalIcon.setColorFilter(signalInactiveColor);
        apiSignalIcon.setColorFilter(signalInactiveColor);
        barometerSignalIcon.setColorFilter(signalInactiveColor);

        mainAltitudeText.setText("0.0");
        fitTextSize(mainAltitudeText, mainAltitudeText.getHeight());
        mainAltitudeUnitText.setText("");
        gpsRadio.setEnabled(false);
        apiRadio.setEnabled(false);
        barometerRadio.setEnabled(false);
        gpsRadio.setChecked(false);
        apiRadio.setChecked(false);
        barometerRadio.setChecked(false);
        gpsRadio.setOnClickListener(null);
        apiRadio.setOnClickListener(null);
        barometerRadio.setOnClickListener(null);

        if (gpsEnabled) {
            gpsProgressBar.setVisibility(View.VISIBLE);
            gpsRadio.setEnabled(true);
        } else {
            // A disabled GPS or location source shows "--". The barometer has no such branch and
            // keeps its last text.
            gpsHeightText.setText("--");
        }
        if (locationEnabled && isOnlineMode) {
            locationProgressBar.setVisibility(View.VISIBLE);
            apiRadio.setEnabled(true);
        } else {
            locationHeightText.setText("--");
        }
        if (barometerEnabled && barometerAvailable) {
            barometerProgressBar.setVisibility(View.VISIBLE);
            barometerRadio.setEnabled(true);
        }
        if (gpsRadio.isEnabled()) {
            gpsRadio.setChecked(true);
        } else if (apiRadio.isEnabled()) {
            apiRadio.setChecked(true);
        } else if (barometerRadio.isEnabled()) {
            barometerRadio.setChecked(true);
        }
        gpsRadio.setOnClickListener(this);
        apiRadio.setOnClickListener(this);
        barometerRadio.setOnClickListener(this);
        fusedLocationClient.removeLocationUpdates(locationCallback);

        // The needles return from the checked source's end angle to 0 over 500 ms, starting where
        // animateNeedle drew them.
        double largeAngle;
        double smallAngle;
        if (gpsRadio.isChecked()) {
            largeAngle = gpsLargeAngleEnd;
            smallAngle = gpsSmallAngleEnd;
        } else if (apiRadio.isChecked()) {
            largeAngle = apiLargeAngleEnd;
            smallAngle = apiSmallAngleEnd;
        } else if (barometerRadio.isChecked()) {
            largeAngle = barometerLargeAngleEnd;
            smallAngle = barometerSmallAngleEnd;
        } else {
            largeAngle = 0.0d;
            smallAngle = 0.0d;
        }

        // Rotate both needles back to zero.
        Animation largeNeedleAnimation = new RotateAnimation((float) largeAngle / 2.7777777f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        largeNeedleAnimation.setDuration(500L);
        largeNeedleAnimation.setRepeatCount(0);
        largeNeedleAnimation.setFillAfter(true);
        largeNeedle.startAnimation(largeNeedleAnimation);

        Animation smallNeedleAnimation = new RotateAnimation((float) smallAngle / 0.02777778f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallNeedleAnimation.setDuration(500L);
        smallNeedleAnimation.setRepeatCount(0);
        smallNeedleAnimation.setFillAfter(true);
        smallNeedle.startAnimation(smallNeedleAnimation);

        // The end values were read above before this zeroing; doing it the other way round would
        // start the return animation from 0.
        barometerSmallAngleEnd = 0.0;
        barometerSmallAngleStart = 0.0;
        barometerLargeAngleEnd = 0.0;
        barometerLargeAngleStart = 0.0;
        apiSmallAngleEnd = 0.0;
        apiSmallAngleStart = 0.0;
        apiLargeAngleEnd = 0.0;
        apiLargeAngleStart = 0.0;
        gpsSmallAngleEnd = 0.0;
        gpsSmallAngleStart = 0.0;
        gpsLargeAngleEnd = 0.0;
        gpsLargeAngleStart = 0.0;

        // Posted through uiHandler, so the task runs on the main thread 2 s after the reset.
        uiHandler.postDelayed(new com.applovin.impl.mediation.ads.LocationSettingsCheckTask(this, 5), 2000L);
    }

    /**
     * Closes whichever panel is open through its own toggle, which also restores that panel's
     * constraints and its 33% width.
     */
    public final void collapseAllPanels() {
        if (gpsPanelOpen) {
            toggleGpsPanel();
        }
        if (locationPanelOpen) {
            toggleLocationPanel();
        }
        if (barometerPanelOpen) {
            toggleBarometerPanel();
        }
    }

    /**
     * Fills the location panel's coordinate texts from lastLocation, returning early when there is
     * no fix. Format 0 shows raw decimal degrees. Any other value shows degrees, minutes and whole
     * seconds with a hemisphere letter.
     */
    public final void updateLocationCoordinates() {
        if (lastLocation == null) {
            return;
        }
        int coordFormat = settingsStore.getInt(getActivity(), "gpsCoordFormat");
        if (coordFormat == 0) {
            locationLatitudeText.setText("" + lastLocation.getLatitude());
            locationLongitudeText.setText("" + lastLocation.getLongitude());
            return;
        }
        // FORMAT_SECONDS gives "deg:min:sec". The absolute value is converted and
        // the sign becomes a hemisphere letter, e.g. -48.8584 reads "48° 51' 30'' S". Zero counts
        // as N or E.
        String latitude = Location.convert(Math.abs(lastLocation.getLatitude()), Location.FORMAT_SECONDS);
        String longitude = Location.convert(Math.abs(lastLocation.getLongitude()), Location.FORMAT_SECONDS);
        String[] latitudeParts = latitude.split(":");
        String[] longitudeParts = longitude.split(":");
        // The seconds are cut at the default locale's decimal separator, so "30.24" and "30,24"
        // both become "30".
        char decimalSeparator = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        String latitudeSuffix = lastLocation.getLatitude() < 0.0d ? "S" : "N";
        String longitudeSuffix = lastLocation.getLongitude() < 0.0d ? "W" : "E";
        StringBuilder latitudeBuilder = new StringBuilder();
        latitudeBuilder.append(latitudeParts[0]).append("° ").append(latitudeParts[1]).append("' ").append(latitudeParts[2].substring(0, latitudeParts[2].indexOf(decimalSeparator) == -1 ? latitudeParts[2].length() : latitudeParts[2].indexOf(decimalSeparator)));
        latitudeBuilder.append("'' ").append(latitudeSuffix);
        locationLatitudeText.setText(latitudeBuilder.toString());
        StringBuilder longitudeBuilder = new StringBuilder();
        longitudeBuilder.append(longitudeParts[0]).append("° ").append(longitudeParts[1]).append("' ").append(longitudeParts[2].substring(0, longitudeParts[2].indexOf(decimalSeparator) == -1 ? longitudeParts[2].length() : longitudeParts[2].indexOf(decimalSeparator)));
        longitudeBuilder.append("'' ").append(longitudeSuffix);
        locationLongitudeText.setText(longitudeBuilder.toString());
    }

    public final void loadUnusedSetting() {
        getActivity().getSharedPreferences("main", Context.MODE_PRIVATE).getInt("altitude_meter_face", 1);
    }

    /**
     * Does the same as updateLocationCoordinates for the GPS panel's texts. When the activity or
     * the settings store is missing, the degrees-minutes-seconds form is used.
     */
    public final void updateCoordinateDisplay() {
        if (lastLocation == null) {
            return;
        }
        SettingsStore settingsStore;
        if (getActivity() != null && (settingsStore = this.settingsStore) != null
                && settingsStore.getInt(getActivity(), "gpsCoordFormat") == 0) {
            gpsLatitudeText.setText("" + lastLocation.getLatitude());
            gpsLongitudeText.setText("" + lastLocation.getLongitude());
            return;
        }
        String latitude = Location.convert(Math.abs(lastLocation.getLatitude()), Location.FORMAT_SECONDS);
        String longitude = Location.convert(Math.abs(lastLocation.getLongitude()), Location.FORMAT_SECONDS);
        String[] latitudeParts = latitude.split(":");
        String[] longitudeParts = longitude.split(":");
        char decimalSeparator = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        String latitudeSuffix = lastLocation.getLatitude() < 0.0d ? "S" : "N";
        String longitudeSuffix = lastLocation.getLongitude() < 0.0d ? "W" : "E";
        StringBuilder latitudeBuilder = new StringBuilder();
        latitudeBuilder.append(latitudeParts[0]).append("° ").append(latitudeParts[1]).append("' ").append(latitudeParts[2].substring(0, latitudeParts[2].indexOf(decimalSeparator) == -1 ? latitudeParts[2].length() : latitudeParts[2].indexOf(decimalSeparator)));
        latitudeBuilder.append("'' ").append(latitudeSuffix);
        gpsLatitudeText.setText(latitudeBuilder.toString());
        StringBuilder longitudeBuilder = new StringBuilder();
        longitudeBuilder.append(longitudeParts[0]).append("° ").append(longitudeParts[1]).append("' ").append(longitudeParts[2].substring(0, longitudeParts[2].indexOf(decimalSeparator) == -1 ? longitudeParts[2].length() : longitudeParts[2].indexOf(decimalSeparator)));
        longitudeBuilder.append("'' ").append(longitudeSuffix);
        gpsLongitudeText.setText(longitudeBuilder.toString());
    }

    /**
     * Shows a custom dialog about the location permission. The done button's listener gets this
     * fragment and the dialog, and the exit view gets a listener holding the dialog.
     */
    public final void showLocationPermissionDialog(FragmentActivity hostActivity) {
        final Dialog dialog = new Dialog(hostActivity);
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(hostActivity, R.layout.dialog_layout_ask_loc_permission, null);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        View tvExit = dialogView.findViewById(R.id.tvExit);
        dialogView.findViewById(R.id.doneBtn).setOnClickListener(new LocationPermissionClickListener(this, dialog));
        tvExit.setOnClickListener(new AddEditLocationActivity.DismissOnClickListener(dialog));
        dialog.show();
    }

    public final void showInfoDialog(String title, String message) {
        // The dialog cannot be cancelled, so back presses and outside taps leave it open. The
        // Close button closes it, as AlertDialog buttons dismiss their dialog by default.
        new AlertDialog.Builder(getActivity()).setMessage(message).setTitle(title).setCancelable(false).setNegativeButton("Close", new NoOpDialogClickListener()).show();
    }

    /**
     * Needs the locationRequest built in onActivityCreated. The result goes to
     * FragmentLocationSettingsListener with this fragment, and onActivityResult runs the check
     * again when request 99 returns RESULT_OK.
     */
    public final void checkLocationSettings() {
        LocationSettingsRequest.Builder settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        LocationServices.getSettingsClient(getActivity()).checkLocationSettings(settingsRequest.build()).addOnCompleteListener(new FragmentLocationSettingsListener(this));
    }

    /**
     * Reverse-geocodes lastLocation on a background thread and shows the first address line. As a
     * raw AsyncTask, it passes an untyped list that onPostExecute casts back.
     */
    public final class AddressLookupTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            List<Address> addresses;
            try {
                // Asks for at most one result in English. Any failure, including a null
                // lastLocation, is caught and gives an empty list.
                addresses = new Geocoder(getActivity(), Locale.ENGLISH).getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
                addresses = new ArrayList<>();
            }
            return addresses;
        }

        @Override
        public final void onPostExecute(Object result) {
            List list = (List) result;
            super.onPostExecute(list);
            // The host may have gone away while the lookup ran, so the views are only touched
            // while the activity is alive.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                try {
                    // An empty list or a first address without a line hides the address text and
                    // reports the searching message to the activity.
                    if (list.isEmpty() || ((Address) list.get(0)).getAddressLine(0) == null) {
                        addressText.setVisibility(View.GONE);
                        ((MainDGDGActivity) getActivity()).onAddressUpdated("Searching for Address...");
                    } else {
                        String addressLine = ((Address) list.get(0)).getAddressLine(0);
                        addressText.setVisibility(View.VISIBLE);
                        // Only a changed address updates the view and notifies the activity. The
                        // shown text is trimmed and compared without regard to case, so repeated
                        // lookups of the same place cause no new notification.
                        if (!addressText.getText().toString().trim().equalsIgnoreCase(addressLine)) {
                            addressText.setText(addressLine);
                            ((MainDGDGActivity) getActivity()).onAddressUpdated(addressLine);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here takes the same path as an empty result.
                    addressText.setVisibility(View.GONE);
                    ((MainDGDGActivity) getActivity()).onAddressUpdated("Searching for Address...");
                }
                // Restores the selected state so the marquee keeps scrolling after the text or
                // visibility changes.
                addressText.setSelected(true);
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
