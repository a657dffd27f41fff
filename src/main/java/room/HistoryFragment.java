/*
 * Hosts the trip history tab. It observes all trips from HistoryViewModel, feeds them to a
 * HistoryAdapter built with the user's unit settings, and shows an empty message when there are
 * none. While history is locked and trips exist, a premium overlay covers the list. Clicks open a
 * popup menu, a detail screen or the map screen, each leaving adapter.selectedPosition set.
 * onResume uses that position to refresh the row's map image, and the result of permission request
 * 1009 uses it to export that trip as a CSV file. A unitsSettingsChanged broadcast reloads the
 * units and rebinds every row.
 */
package room;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.impl.PanelAndExportClickListener;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.ui.BaseFragment;

import trip.history.HistoryNode;
import trip.history.HistoryViewModel;
import trip.history.MenuClickListener;
import trip.history.TripHistory;
import trip.history.TripWithDetails;

import app.ads2.ClickHandler;
import app.ads2.UnitUtils;
import app.ads2.AltitudeModeClickListener;

import files.ExportFileHelper;

import com.google.gson.Gson;

public class HistoryFragment extends BaseFragment {
    public HistoryAdapter adapter;
    public HistoryViewModel viewModel;
    public RecyclerView historyList;
    public TextView emptyText;
    public ConstraintLayout premiumLayout;
    public Button buyButton;
    public Button watchAdButton;
    /**
     * Opened by createCsvFile, then written and closed by the export in
     * onRequestPermissionsResult; filePath is set at the same time.
     */
    public OutputStream outputStream;
    /**
     * Raw altitude setting (meter, feet or mile), while altitudeUnit holds its abbreviation. The
     * CSV altitude header prints this raw value.
     */
    public String unitSystem ="";
    public String altitudeUnit = "";
    public String speedUnit = "";
    public String distanceUnit = "";
    public String filePath = "";
    public static final int DEFAULT_VALUE = 0;

    public final BroadcastReceiver unitsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the unit fields, copies them into the adapter and rebinds every row, since
            // all displayed numbers depend on them. If the adapter does not exist yet, only the
            // fragment's own fields change.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("unitsSettingsChanged")) {
                    loadUnitPreferences();
                    if (adapter != null) {
                        adapter.altitudeUnit = altitudeUnit;
                        adapter.speedUnit = speedUnit;
                        adapter.distanceUnit = distanceUnit;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * The row click listener; the trip menu's listeners reach the fragment through it.
     */
    public abstract class TripViewHolder implements HistoryAdapter.OnHistoryClickListener {
        public final HistoryFragment fragment = HistoryFragment.this;
    }

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_room_history, container, false);

        historyList = rootView.findViewById(R.id.rvHistory);
        emptyText = rootView.findViewById(R.id.tvNotFound);
        premiumLayout = rootView.findViewById(R.id.clPremium);
        buyButton = rootView.findViewById(R.id.btnBuy);
        watchAdButton = rootView.findViewById(R.id.btnWatchAd);

        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setHasFixedSize(true);

        // Must run before the adapter is built, because its constructor copies the unit strings
        // once.
        loadUnitPreferences();

        adapter = new HistoryAdapter(activity, altitudeUnit,speedUnit,distanceUnit);
        historyList.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(HistoryViewModel.class);

        // The observer is tied to the activity's lifecycle. Each new list is diffed into the
        // adapter, then the overlay and the empty message are updated for it.
        viewModel.allTrips.observe(activity, new Observer<List<TripWithDetails>>() {
            @Override
            public void onChanged(List<TripWithDetails> trips) {
                adapter.submitList(trips);

                updatePremiumVisibility();

                if (trips.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }

            }
        });

        // Assigned after the adapter is attached; a row click before this finds a null listener
        // and only records the position.
        adapter.itemClickListener = new TripViewHolder() {
            @Override
            public void onMoreClick(TripWithDetails tripWithDetails, View view) {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.history_menu, popupMenu.getMenu());
                // Here this is the anonymous TripViewHolder, and the menu listener reaches the
                // fragment through its fragment field; it also gets the trip that was clicked.
                popupMenu.setOnMenuItemClickListener(new MenuClickListener(this, tripWithDetails));
                popupMenu.show();
            }

            @Override
            public void onItemClick(TripWithDetails tripWithDetails) {
                Gson gson = new Gson();
                // The whole trip, details included, travels as JSON under
                // clickedHistoryWithDetails, the same key the map click uses for
                // PathOnMapActivity.
                String tripWithDetailsString = gson.toJson(tripWithDetails);

                Intent intent = new Intent(getContext(),HistoryDetailActivity.class);
                intent.putExtra("clickedHistoryWithDetails",tripWithDetailsString);
                startActivity(intent);
            }
        };


        // With no trips submitted yet, the item count is 0 and the overlay stays hidden; the
        // observer evaluates it again once trips arrive.
        updatePremiumVisibility();


        // From API 33, a receiver registered at run time must declare whether it is exported;
        // earlier versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(unitsReceiver, new IntentFilter("unitsSettingsChanged"), Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(unitsReceiver, new IntentFilter("unitsSettingsChanged"));
        }

        // In HTML the newline character is plain whitespace, so the <br/> makes the line break and
        // <small> shrinks the second line.
        String watchText = "Watch Ad\n<br/><small>(24 hours access)</small>";
        watchAdButton.setText(Html.fromHtml(watchText));

        watchAdButton.setOnClickListener(new ClickHandler(this, 2));
        buyButton.setOnClickListener(new AltitudeModeClickListener(this, 2));

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in onCreateView, so it is unregistered from
        // that same activity here.
        if (unitsReceiver != null) {
            getActivity().unregisterReceiver(unitsReceiver);
        }
    }

    /** Whether the History tab shows its trips: premium bought, or the ad that unlocks them watched in the last 24 hours. */
    public static boolean isHistoryUnlocked(Context activity) {
        if (AppDGController.isInAppPurchased) return true;
        long lngCurrentTime = System.currentTimeMillis();
        long lngHistoryUnlockTimeSaved = AppDGController.prefs.getLong(activity,"timeOfVideoViewedToUnlockHistory");
        long lngVideoWatchDuration = 24 * 60 * 60 * 1000; // 24 hours

        // Unlocked while the saved time lies within the last 24 hours. With a saved time of
        // 1,000,000,000 and now 1,080,000,000, 1,080,000,000 − 86,400,000 = 993,600,000 <
        // 1,000,000,000, so history is unlocked. At 1,090,000,000 the left side is 1,003,600,000
        // and history is locked.
        return lngCurrentTime - lngVideoWatchDuration < lngHistoryUnlockTimeSaved;
    }

    public final void updatePremiumVisibility() {
        if (premiumLayout != null) {
            // Before onCreateView, premiumLayout is null and nothing happens. The overlay shows
            // only when history is locked and at least one trip is listed. When it is locked with
            // zero trips, the overlay stays hidden so the empty message can be seen.
            if (!isHistoryUnlocked(activity) && adapter.getItemCount() > 0) {
                premiumLayout.setVisibility(View.VISIBLE);
            } else {
                premiumLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void createCsvFile() throws FileNotFoundException {
        // Both branches name the file History_ followed by the current milliseconds and .csv,
        // under Downloads/GPS Altimeter/CSV. Each leaves an open stream in outputStream and a path
        // in filePath for the caller to write and close. A FileNotFoundException from opening the
        // stream propagates to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage for Android 10 (API 29) and above
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String fileName = "History_" + timeStamp + ".csv";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.MIME_TYPE, "text/csv");
            // MediaStore puts the entry under this relative folder in shared Downloads, so this
            // branch builds no file system path by hand.
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/GPS Altimeter/CSV");

            Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

            // Get an output stream to write data to the file
            outputStream = activity.getContentResolver().openOutputStream(uri);
            // ExportFileHelper turns the content URI into a path string stored in filePath.
            filePath = ExportFileHelper.getPath(activity,uri);
        } else {
            // For Android 9 (API 28) and below, use external storage directly
            String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            File csvDir = new File(baseDir, "/GPS Altimeter/CSV");
            // Creates every missing folder in the chain; folders that already exist are left as
            // they are.
            csvDir.mkdirs();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            File file = new File(csvDir, "History_" + timeStamp + ".csv");
            // Create the FileOutputStream for the traditional file path
            outputStream = new FileOutputStream(file);
            filePath  = file.getAbsolutePath();
        }
    }

    public final void loadUnitPreferences(){
        // Only meter, feet and mile map to an abbreviation; any other value leaves altitudeUnit
        // unchanged, which is empty on the first load.
        unitSystem = UnitUtils.getAltitudeUnit(getContext());

        if (unitSystem.equals("meter")) {
            altitudeUnit = "m";
        } else if (unitSystem.equals("feet")) {
            altitudeUnit = "ft";
        } else if (unitSystem.equals("mile")) {
            altitudeUnit = "mi";
        }

        String speedUnits[] = getResources().getStringArray(R.array.speedUnitsShort);

        // The stored speedUnit integer indexes the speedUnitsShort array, so it must lie within
        // that array's bounds; distanceUnit below works the same way.
        speedUnit = speedUnits[dataHelper.getInt(getActivity(), "speedUnit")];

        String distanceUnits[] = getResources().getStringArray(R.array.distanceUnitsShort);

        distanceUnit = distanceUnits[dataHelper.getInt(getActivity(), "distanceUnit")];

    }

    @Override
    public void onResume() {
        super.onResume();

        updatePremiumVisibility();

        // After returning from a screen opened from a row, reloads that trip and copies only its
        // map path, then rebinds that single row.
        // A trip deleted elsewhere (the Trips screen) can leave the selection past the end of the list.
        if (adapter != null && adapter.selectedPosition != -1 && adapter.selectedPosition < adapter.getCurrentList().size()){
            int pos = adapter.selectedPosition;
            AppDGController controller;
            // Reads the application singleton under the class lock.
            synchronized (AppDGController.class) {
                controller = AppDGController.instance;
            }
            // loadTrip returns the trip by id directly, so its current map path can be read on the
            // next line.
            HistoryViewModel vm = new HistoryViewModel(controller);
            TripHistory updatedHistory = vm.loadTrip(adapter.getCurrentList().get(pos).history.id);
            // The trip object inside the current list is changed in place, so a list diff would
            // not see it. notifyItemChanged forces that one row to rebind, and Glide then loads
            // the new path.
            adapter.getCurrentList().get(adapter.selectedPosition).history.mapImagePath = updatedHistory.mapImagePath;
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Export runs only from this permission result. The trip exported is the one at
            // adapter.selectedPosition, the last row clicked, which the overflow button sets
            // before showing the trip menu.
            case 1009: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Summary times use a 12-hour US pattern with weekday and date; point rows
                        // show only the time of day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE MMMM dd yyyy hh:mm:ss aa", Locale.US);
                        SimpleDateFormat timingDateFormat = new SimpleDateFormat("hh:mm:ss aa", Locale.US);

                        int position = adapter.selectedPosition;

                        TripHistory history = adapter.getCurrentList().get(position).history;


                        int count = adapter.getCurrentList().get(position).details.size();

                        List<HistoryNode> details = adapter.getCurrentList().get(position).details;

                        // Opens the file and sets outputStream before anything is written; a
                        // FileNotFoundException lands in the outer catch.
                        createCsvFile();

                        if (outputStream == null) {
                            showToast("Error while creating file");
                            return;
                        }

                        // The writer encodes with the platform default charset.
                        OutputStreamWriter out = new OutputStreamWriter(outputStream);

                        // Summary rows are label,value with a trailing comma. They use stored
                        // values without unit conversion, unlike the point rows below. The
                        // title is quoted, so a comma or line break in it stays in its field.
                        out.append("Trip Title")
                                .append(',')
                                .append('"' + history.title.replace("\"", "\"\"") + '"')
                                .append(',')
                                .append('\n');

                        out.append("Exercise Type")
                                .append(',')
                                .append(String.valueOf(history.exerciseType))
                                .append(',')
                                .append('\n');

                        out.append("Start Date Time")
                                .append(',')
                                .append(simpleDateFormat.format(history.startTime))
                                .append(',')
                                .append('\n');

                        out.append("End Date Time")
                                .append(',')
                                .append(simpleDateFormat.format(history.endTime))
                                .append(',')
                                .append('\n');

                        out.append("Max Altitude")
                                .append(',')
                                .append(String.valueOf(history.maxAltitude))
                                .append(',')
                                .append('\n');

                        out.append("Max Speed")
                                .append(',')
                                .append(String.valueOf(history.maxSpeed))
                                .append(',')
                                .append('\n');

                        out.append("Average Speed")
                                .append(',')
                                .append(String.valueOf(history.averageSpeed))
                                .append(',')
                                .append('\n');


                        out.append("Total Steps")
                                .append(',')
                                .append(String.valueOf(history.totalSteps))
                                .append(',')
                                .append('\n');

                        out.append("Total Distance")
                                .append(',')
                                .append(String.valueOf(history.totalDistance))
                                .append(',')
                                .append('\n');

                        out.append("Total Calories")
                                .append(',')
                                .append(String.valueOf(history.totalCalories))
                                .append(',')
                                .append('\n');


                        // A blank line separates the summary block from the per-point table.
                        out.append('\n');

                        // Eight header columns, each followed by a comma, which matches the
                        // trailing comma on every point row.
                        out.append("Date Time").append(',');

                        out.append("Latitude").append(',');
                        out.append("Longitude").append(',');
                        // The altitude header shows the raw setting, such as meter or feet, while
                        // speed and distance show the same abbreviations their cells are converted
                        // to.
                        out.append("Altitude (" + unitSystem + ")").append(',');

                        out.append("Steps").append(',');
                        out.append("Calories").append(',');
                        out.append("Speed (" + speedUnit + ")").append(',');
                        out.append("Distance (" + distanceUnit + ")").append(',');

                        out.append('\n');

                        for (int i = 0; i < count; i++) {

                            HistoryNode node = details.get(i);

                            out.append(timingDateFormat.format(node.time)).append(',');


                            // A gpsCoordFormat of 0 writes decimal degrees with seven places, such
                            // as 12.3456789. Any other value writes degrees, minutes and whole
                            // seconds with a hemisphere letter. Neither branch ends the longitude
                            // with a comma; the comma written before the altitude cell closes it.
                            if (dataHelper.getInt(activity, "gpsCoordFormat") == 0) {
                                out.append(String.format(Locale.ENGLISH, "%.7f", node.latitude)).append(',');
                                out.append(String.format(Locale.ENGLISH, "%.7f", node.longitude));
                            } else {

                                try {
                                    // The absolute value is converted so that the sign becomes the
                                    // N/S or E/W letter. For -33.5 convert returns 33:30:0, which
                                    // is split on colons into degrees, minutes and seconds.
                                    String dmsLat = Location.convert(Math.abs(node.latitude), Location.FORMAT_SECONDS);
                                    String dmsLng = Location.convert(Math.abs(node.longitude), Location.FORMAT_SECONDS);


                                    String[] lat = dmsLat.split(":");
                                    String[] lng = dmsLng.split(":");

                                    // convert formats seconds in the default locale, so the
                                    // fraction may follow a comma instead of a dot; this finds the
                                    // character to cut at.
                                    char decimalSeparator = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();


                                    String latRef = "N";
                                    String lngRef = "E";

                                    if (node.latitude < 0.0) {
                                        latRef = "S";
                                    }

                                    if (node.longitude < 0.0) {
                                        lngRef = "W";
                                    }


                                    // Seconds are truncated at the separator, not rounded, so 46.9
                                    // becomes 46; with no fraction, the whole field is kept.
                                    int decimalIndex = lat[2].indexOf(decimalSeparator);

                                    if (decimalIndex == -1) {
                                        decimalIndex = lat[2].length();
                                    } else {
                                        decimalIndex = lat[2].indexOf(decimalSeparator);
                                    }

                                    String latSec = lat[2].substring(0, decimalIndex);

                                    decimalIndex = lng[2].indexOf(decimalSeparator);

                                    if (decimalIndex == -1) {
                                        decimalIndex = lng[2].length();
                                    } else {
                                        decimalIndex = lng[2].indexOf(decimalSeparator);
                                    }

                                    String lngSec = lng[2].substring(0, decimalIndex);

                                    String latDegrees = lat[0];
                                    String latMinutes = lat[1];

                                    String lngDegrees = lng[0];
                                    String lngMinutes = lng[1];

                                    // Handle LAT

                                    String fullLatString = latDegrees + "° " + latMinutes + "' " + latSec + "'' " + latRef;

                                    // For a latitude of -33.5 this cell reads 33° 30' 0'' S.
                                    out.append(fullLatString);

                                    out.append(',');

                                    // Handle LNG

                                    String fullLngString = lngDegrees + "° " + lngMinutes + "' " + lngSec + "'' " + lngRef;

                                    out.append(fullLngString);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                            // Unlike the summary rows, point values are converted to the selected
                            // units, using the same rules as the list rows.
                            double altitude = node.altitude;

                            if (altitudeUnit.equals("ft")) {
                                altitude = UnitUtils.metersToFeet(altitude);

                            } else if (altitudeUnit.equals("mi")) {
                                altitude = UnitUtils.metersToMiles(altitude);
                            }

                            out.append(',');
                            out.append("" + altitude);
                            out.append(',');
                            out.append("" + node.steps);
                            out.append(',');
                            out.append("" + node.calories);
                            out.append(',');

                            double speed = node.speed;

                            if (speedUnit.equals("km/h")) {
                                speed = UnitUtils.metersToKmh(speed);
                            } else if (speedUnit.equals("mile/h")) {
                                speed = UnitUtils.metersToMph(speed);
                            }

                            out.append("" + speed);
                            out.append(',');


                            double distance = node.distance;

                            // Meters to km divides by 1000, so a node distance of 2,500 is written
                            // as 2.5.
                            if (distanceUnit.equals("km")) {
                                // Convert meters to Kilometer
                                distance = distance / 1000;
                            } else if (distanceUnit.equals("mi")) {
                                // Convert meters to miles
                                distance = UnitUtils.metersToMiles(distance);
                            }

                            out.append("" + distance);
                            out.append(',');
                            out.append('\n');

                        }

                        // Closing the writer flushes its buffered text into outputStream; without
                        // this step the file could be left incomplete.
                        out.close();
                        outputStream.close();
                        Snackbar snackbarMsg = Snackbar.make(rootView, "CSV exported!", Snackbar.LENGTH_LONG);
                        snackbarMsg.setAction("Open", new PanelAndExportClickListener(this, 3));

                        // The Snackbar's first child is a SnackbarContentLayout, whose action view
                        // is the Open button, colored red here.
                        View contentLayout = ((ViewGroup) snackbarMsg.getView()).getChildAt(0);

                        ((SnackbarContentLayout) contentLayout).getActionView().setTextColor(Color.RED);
                        snackbarMsg.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("Error while creating file");
                    }

                } else {
                    // Also reached when the request was cancelled and grantResults is empty.
                    showToast("Please enable storage permission");
                }
                break;
            }
        }
    }
}
