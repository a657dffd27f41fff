/*
 * Shows one recorded trip that arrives as JSON in the launching Intent. onCreate parses it and
 * fills the header texts with values converted to the units chosen in preferences. It estimates
 * calories, plots altitude against elapsed time on a line chart, and gathers the photo paths from
 * the trip's points into a three-column grid. The map thumbnail and the buttons hand the same trip
 * on as JSON to the map, chart and photo-gallery screens. For a trip flagged as new, the static
 * image is hidden and a live map is requested and then set up in onMapReady; for other trips
 * onResume reloads the stored record by id to refresh the map image.
 */
package room;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.bumptech.glide.Glide;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.ChartsActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.PathOnMapActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import app.ads2.AddEditLocationActivity;
import app.ads2.FloatAxisFormatter;
import app.ads2.TimeAxisFormatter;
import app.ads2.UnitUtils;
import app.ads2.ValueMarkerView;
import config.Args;
import history.ChartTouchListener;
import trip.history.HistoryNode;
import trip.history.HistoryViewModel;
import history.MapLoadedListener;
import trip.history.TripHistory;
import trip.history.TripWithDetails;
import com.google.gson.Gson;
import app.savedlocations.PhotoAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HistoryDetailActivity extends AddEditLocationActivity implements OnMapReadyCallback {

    public static final int REQUEST_CODE = 0;

    /**
     * Both formats start as 24-hour patterns in the default locale; onCreate replaces them with
     * 12-hour US patterns when the time-format preference is 0.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy HH:mm:ss");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public LineChart chart;
    public TextView timeStampText;
    public ImageView mapImage, exerciseTypeIcon;
    public TextView exerciseTypeText, titleText;
    public TextView maxAltitudeText, distanceText, durationText, caloriesText, altitudeUnitHeader;
    public TripHistory historyInfo;
    public TripWithDetails historyWithDetails;
    public List<HistoryNode> points;
    public String altitudeUnit = "", altitudeUnitShort = "", speedUnitShort = "";
    public RecyclerView photosRecycler;
    public PhotoAdapter photosAdapter;
    public ArrayList<String> photosPathList;
    public GoogleMap googleMap;
    public boolean newTrip;
    public TextView maxSpeedText, averageSpeedText, stepsText, noPhotosText, morePhotosText;
    public String distanceUnitShort = "";

    /**
     * Takes a View so it can serve as a click handler; it only performs the same step as the Back
     * key.
     */
    public void finishActivity(View view) {
        onBackPressed();
    }

    /**
     * Sends the whole trip, points included, as one JSON string, flagged as not the current
     * history.
     */
    public void moveToChartActivity(View view) {
        Intent intent = new Intent(HistoryDetailActivity.this, ChartsActivity.class);
        intent.putExtra("isCurrentHistory", false);

        String details = new Gson().toJson(historyWithDetails);
        intent.putExtra("historyWithDetails", details);
        startActivity(intent);
    }

    /**
     * Passes the paths gathered by onCreate's point loop, so it shows nothing until onCreate has
     * run.
     */
    public void moveToPhotosActivity(View view) {
        Intent intent = new Intent(HistoryDetailActivity.this, HistoryPhotosActivity.class);
        intent.putStringArrayListExtra("photosPathList", photosPathList);
        startActivity(intent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        FrameLayout adViewFrameLayout = findViewById(R.id.adViewFrameLayout);
        AppDGController.loadBannerAd(adViewFrameLayout, this);

        chart = findViewById(R.id.lcHistory);
        timeStampText = findViewById(R.id.tvTimeStamp);
        mapImage = findViewById(R.id.ivMap);
        exerciseTypeText = findViewById(R.id.tvExerciseType);
        titleText = findViewById(R.id.tvTitle);
        exerciseTypeIcon = findViewById(R.id.ivExerciseType);
        maxAltitudeText = findViewById(R.id.tvMaxAltitude);
        distanceText = findViewById(R.id.tvDistance);
        durationText = findViewById(R.id.tvDuration);
        caloriesText = findViewById(R.id.tvCalories);
        altitudeUnitHeader = findViewById(R.id.tvAltitudeUnitHeader);
        maxSpeedText = findViewById(R.id.tvMaxSpeed);
        averageSpeedText = findViewById(R.id.tvAverageSpeed);
        stepsText = findViewById(R.id.tvSteps);
        noPhotosText = findViewById(R.id.tvNoPhotos);
        morePhotosText = findViewById(R.id.tvMorePhotos);
        photosRecycler = findViewById(R.id.rvPhotos);
        photosPathList = new ArrayList<>();

        altitudeUnit = UnitUtils.getAltitudeUnit(this);

        // Any other stored altitude unit leaves the short label empty, so values below are shown
        // unconverted with no suffix.
        if (altitudeUnit.equals("meter")) altitudeUnitShort = "m";
        else if (altitudeUnit.equals("feet")) altitudeUnitShort = "ft";
        else if (altitudeUnit.equals("mile")) altitudeUnitShort = "mi";

        // The stored preference ints are indexes into the resource arrays; an index outside an
        // array makes the lookup throw.
        String speedUnitsTitle = getResources().getStringArray(R.array.speedUnits)[prefs.getInt(this, "speedUnit")];
        speedUnitShort = getResources().getStringArray(R.array.speedUnitsShort)[prefs.getInt(this, "speedUnit")];
        String distanceUnitsTitle = getResources().getStringArray(R.array.distanceUnits)[prefs.getInt(this, "distanceUnit")];
        distanceUnitShort = getResources().getStringArray(R.array.distanceUnitsShort)[prefs.getInt(this, "distanceUnit")];

        altitudeUnitHeader.setText(("Altitude (" + altitudeUnit + ")"));

        if (prefs.getInt(context, "timeFormat") == 0) {
            dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss aa", Locale.US);
            timeFormat = new SimpleDateFormat("hh:mm:ss aa", Locale.US);
        }

        // Gson returns null when the extra is absent, and the following reads of
        // historyWithDetails would then throw, so callers must always supply this extra.
        Type type = new HistoryTypeToken().getType();
        historyWithDetails = new Gson().fromJson(getIntent().getStringExtra("clickedHistoryWithDetails"), type);
        newTrip = getIntent().getBooleanExtra("isNewTrip", false);

        historyInfo = historyWithDetails.history;
        points = historyWithDetails.details;

        titleText.setText(historyInfo.title);
        timeStampText.setText(dateFormat.format(historyInfo.startTime));
        exerciseTypeText.setText(historyInfo.exerciseType);

        try {
            // Any exception while formatting is printed and the duration view keeps its layout
            // text rather than stopping the screen.
            long durationMillis = historyInfo.endTime - historyInfo.startTime;
            String durationTime = formatHoursMinutes(durationMillis) + ":" + SECONDS_FORMAT.format(durationMillis);
            durationText.setText(durationTime + "\n" + timeFormat.format(historyInfo.startTime) + " - " + timeFormat.format(historyInfo.endTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        double maxAltitude = historyInfo.maxAltitude;
        // Conversion is chosen by the short label, so only the meter, feet and mile settings give
        // a labelled value.
        if (altitudeUnitShort.equals("ft")) {
            maxAltitude = UnitUtils.metersToFeet(maxAltitude);
        } else if (altitudeUnitShort.equals("mi")) {
            maxAltitude = UnitUtils.metersToMiles(maxAltitude);
        }
        maxAltitudeText.setText(String.format(Locale.ENGLISH, "%.2f", maxAltitude) + " " + altitudeUnitShort);

        double distance = historyInfo.totalDistance;
        // Distance is kept in meters; for example 2500 becomes 2.50 km, and a unit other than km
        // or mi shows the raw meter count.
        if (distanceUnitShort.equals("km")) {
            distance = distance / 1000f;
        } else if (distanceUnitShort.equals("mi")) {
            distance = UnitUtils.metersToMiles(distance);
        }

        distanceText.setText(String.format(Locale.ENGLISH, "%.2f", distance) + " " + distanceUnitShort);

        double maxSpeed = historyInfo.maxSpeed;
        double averageSpeed = historyInfo.averageSpeed;

        // Speeds are converted only when the label is exactly "km/h" or "mile/h"; any other label
        // shows the stored value as is.
        if (speedUnitShort.equals("km/h")) {
            maxSpeed = UnitUtils.metersToKmh(maxSpeed);
            averageSpeed = UnitUtils.metersToKmh(averageSpeed);
        } else if (speedUnitShort.equals("mile/h")) {
            maxSpeed = UnitUtils.metersToMph(maxSpeed);
            averageSpeed = UnitUtils.metersToMph(averageSpeed);
        }

        maxSpeedText.setText(String.format(Locale.ENGLISH, "%.2f", maxSpeed) + " " + speedUnitShort);
        averageSpeedText.setText(String.format(Locale.ENGLISH, "%.2f", averageSpeed) + " " + speedUnitShort);
        stepsText.setText(historyInfo.totalSteps + "");

        // Calories estimated from the distance, weighted by exercise type
        double calories;
        // Worked values for 1000 m: hiking gives 186.41, cycling 31.07, and any other type, null
        // included, 1000 / 16.0934 = 62.14.
        if ("Hiking".equals(historyInfo.exerciseType)) {
            calories = historyInfo.totalDistance * 0.18641182099494202;
        } else if ("Cycling".equals(historyInfo.exerciseType)) {
            calories = historyInfo.totalDistance * 0.03106863683249034;
        } else {
            calories = historyInfo.totalDistance / 16.0934;
        }
        caloriesText.setText(String.format(Locale.ENGLISH, "%.2f", calories));

        Glide.with(context)
                .load(activityIcon(historyInfo.exerciseType)).into(exerciseTypeIcon);
        // The map thumbnail comes from the stored image path, cropped to fill the view.
        Glide.with(context)
                .load(historyInfo.mapImagePath)
                .centerCrop().into(mapImage);

        // Tapping the thumbnail sends the trip under the same extra key this screen reads, so the
        // map screen parses it the same way.
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PathOnMapActivity.class);
                String details = new Gson().toJson(historyWithDetails);
                intent.putExtra("clickedHistoryWithDetails", details);
                context.startActivity(intent);
            }
        });

        chart.setOnTouchListener(new ChartTouchListener(this));

        chart.setDrawMarkers(true);
        // The marker view is drawn at the highlighted point when the chart is touched.
        ValueMarkerView marker = new ValueMarkerView(context);
        chart.setMarker(marker);

        // No Description Label
        chart.getDescription().setEnabled(false);

        // No Legend
        chart.getLegend().setEnabled(false);

        // X-axis Style
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(colorCompat(R.color.colorBlack));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X values are millisecond offsets from the first point, so the formatter receives elapsed
        // times rather than clock times.
        xAxis.setValueFormatter(new TimeAxisFormatter());

        chart.getAxisLeft().setTextColor(colorCompat(R.color.colorBlack));
        chart.getAxisLeft().setValueFormatter(new FloatAxisFormatter(context));
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);

        // Create a dataset using the data for this chart
        List<HistoryNode> points = historyWithDetails.details;

        ArrayList<Entry> values = new ArrayList<Entry>();
        // The first point sets the zero of the time axis; an empty point list throws here and
        // stops onCreate.
        HistoryNode startPoint = points.get(0);

        photosPathList.clear();

        // Each point is handled in its own try, so a failing point is printed and skipped while
        // the rest are still plotted.
        for (int i = 0; i < points.size(); i++) {
            try {
                HistoryNode point = points.get(i);

                if (point.photos != null && !point.photos.isEmpty()) {
                    // The photos field is a comma-separated list: "a.jpg,b.jpg" adds two paths, in
                    // point order.
                    String[] photos = point.photos.split(",");
                    photosPathList.addAll(Arrays.asList(photos));
                }

                double altitude = point.altitude;
                // The chart converts by the full unit name, matching the labels chosen from the
                // short names above.
                if (altitudeUnit.equals("feet")) {
                    altitude = UnitUtils.metersToFeet(altitude);
                } else if (altitudeUnit.equals("mile")) {
                    altitude = UnitUtils.metersToMiles(altitude);
                }

                // Example: points at times 1000 and 4000 give x values 0 and 3000.
                values.add(new Entry((point.time - startPoint.time), (float) altitude, true));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (photosAdapter != null) {
            photosAdapter.notifyDataSetChanged();
        }

        // The grid and the empty-photos message are only switched when paths exist; otherwise both
        // keep their layout visibility.
        if (!photosPathList.isEmpty()) {
            photosRecycler.setVisibility(View.VISIBLE);
            noPhotosText.setVisibility(View.GONE);
        }

        // More than six paths, say seven, reveal the link to the full gallery.
        if (photosPathList.size() > 6) {
            morePhotosText.setVisibility(View.VISIBLE);
        }

        // Uses the last entry's offset as the axis end; if every point failed there is no entry
        // and this throws.
        float maxX = values.get(values.size() - 1).getX();
        xAxis.setAxisMaximum(maxX);

        // Create a data object with the data sets
        LineDataSet dataSet = new LineDataSet(values, "");
        LineData lineData = new LineData();

        // Line width scales with screen width, e.g. 1080 / 1500 = 0.72.
        dataSet.setLineWidth(Args.screenWidth / 1500f);
        dataSet.setColor(colorCompat(R.color.colorTransparent));

        lineData.addDataSet(dataSet);

        // Draw Data Points
        dataSet.setCircleColor(colorCompat(R.color.colorTransparent));
        dataSet.setHighLightColor(colorCompat(R.color.colorBNBSelected));
        // This replaces the transparent line color set above, so the line uses the selected color
        // while point circles stay transparent.
        dataSet.setColor(colorCompat(R.color.colorBNBSelected));

        // The chart only draws the new data after invalidate is called.
        chart.setData(lineData);
        chart.invalidate();

        // The adapter receives the list already filled by the point loop, laid out three per row
        // with a divider below each item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        photosAdapter = new PhotoAdapter(context, photosPathList);
        photosRecycler.setAdapter(photosAdapter);
        photosRecycler.setLayoutManager(gridLayoutManager);
        photosRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        if (newTrip) {
            // INVISIBLE keeps the thumbnail's space in the layout while the live map is requested.
            mapImage.setVisibility(View.INVISIBLE);
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);

            if (mapFragment != null) {
                // The map arrives later through onMapReady; with no fragment under that id no map
                // is shown.
                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        googleMap = map;
        // The stored preference value is passed directly as the map type.
        googleMap.setMapType(prefs.getInt(context, "mapType"));
        googleMap.setOnMapLoadedCallback(new MapLoadedListener(this, map));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // New trips use the live map, so there is no stored image to refresh.
        if (newTrip) return;

        if (historyWithDetails != null && historyInfo != null && mapImage != null) {
            HistoryViewModel viewModel = new HistoryViewModel(HistoryDetailActivity.this.getApplication());
            // loadTrip must return a record for this id, since its image path is read at once; the
            // refreshed path replaces the one parsed from the Intent.
            TripHistory refreshedHistory = viewModel.loadTrip(historyInfo.id);
            historyInfo.mapImagePath = refreshedHistory.mapImagePath;

            Glide.with(context)
                    .load(historyInfo.mapImagePath)
                    .centerCrop().into(mapImage);
        }
    }
}
