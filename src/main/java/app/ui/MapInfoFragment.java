/*
 * Shows one location's address, its coordinates and a Google Map marker titled with its altitude,
 * all taken from the host LocationInfoContainerActivity when the view is created. onCreateView
 * wires the views and click handlers and requests the map asynchronously, and onMapReady stores
 * the map, applies the saved map type and installs the map listeners. addAltitudeMarker does
 * nothing until both `map` and `location` are set. onClick handles copying, opening the full map,
 * choosing the map type and sharing. Settings are read through dataHelper, which BaseFragment
 * creates in onCreate, so that must run before any of this.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.applovin.impl.adview.MapRefreshRunnable;
import com.alrorio.smart.gps.altimeter.altitude.app.LocationInfoContainerActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MapsDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import helper.CustomMapDGFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;

import app.ads2.UnitUtils;
import app.location.MyLocationButtonListener;
import app.maps.MapLoadedCallback;

public class MapInfoFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Prints up to seven decimals with no trailing zeros, for example 10.5 becomes "10.5". The
     * pattern uses the default locale's symbols, so the separator may be a comma.
     */
    public final DecimalFormat coordFormat = new DecimalFormat("##.#######");
    public LinearLayout copyAddressLayout;
    public LinearLayout copyLatLngLayout;
    public TextView addressView;
    public TextView latLngView;
    public LocationManager locationManager;
    public ClipboardManager clipboard;
    public Location location;
    public PopupMenu mapTypeMenu;
    public Marker marker;
    /**
     * Only checked when the marker is first created; every later update shows the info window
     * regardless.
     */
    public boolean showMarkerInfo;
    /**
     * Cancelled in onDestroy.
     */
    public final Timer timer = new Timer();
    public MapRefreshRunnable refreshRunnable = null;
    public GoogleMap map;
    public final Handler handler = new Handler();

    /**
     * Converts the altitude, given in meters, to the unit chosen in settings and titles the marker
     * with two decimals. For example, 123.456 m with the meter setting gives "123.46 m".
     * Locale.ENGLISH keeps the decimal point a dot.
     */
    public final void addAltitudeMarker() {
        if (map != null) {
            if (location != null) {


                double altitude = location.getAltitude();

                // An altitude of exactly zero is treated as missing, so the marker is neither
                // created nor updated. Location reports 0.0 when it has no altitude.
                if (altitude == 0){
                    return;
                }

                String altitudeUnit = UnitUtils.getAltitudeUnit(activity);
                String unitSuffix;
                // Any unit string other than "feet" or "mile" keeps the value in meters.
                if (altitudeUnit.equals("feet")) {
                    altitude = UnitUtils.metersToFeet(altitude);
                    unitSuffix = " ft";
                } else if (altitudeUnit.equals("mile")) {
                    altitude = UnitUtils.metersToMiles(altitude);
                    unitSuffix = " mi";
                } else {
                    unitSuffix = " m";
                }

                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                String altitudeStr = String.format(Locale.ENGLISH, "%.2f", altitude);
                // The first call adds the marker, and later calls move and retitle that same
                // marker.
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(position).title(altitudeStr + unitSuffix);
                    marker = map.addMarker(markerOptions);
                    if (showMarkerInfo) {
                        marker.showInfoWindow();
                    }
                } else {
                    marker.setPosition(position);
                    marker.setTitle(altitudeStr + unitSuffix);
                    marker.showInfoWindow();
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateLocationText() {
        if (location == null) {
            return;
        }
        // The stored value 0 selects decimal degrees, and any other value selects degrees, minutes
        // and seconds.
        int format = this.dataHelper.getInt(this.activity, "gpsCoordFormat");
        if (format == 0) {
            // For example, latitude 40.7127753 and longitude -74.0059728 are shown as "40.7127753
            // , -74.0059728".
            this.latLngView.setText(this.coordFormat.format(this.location.getLatitude()) + " , " + this.coordFormat.format(this.location.getLongitude()));
            return;
        }
        // The sign is dropped here and carried by the hemisphere letter instead. FORMAT_SECONDS
        // gives "deg:min:sec", with fractional seconds split off below.
        String latitude = Location.convert(Math.abs(this.location.getLatitude()), Location.FORMAT_SECONDS);
        String longitude = Location.convert(Math.abs(this.location.getLongitude()), Location.FORMAT_SECONDS);
        String[] latitudeParts = latitude.split(":");
        String[] longitudeParts = longitude.split(":");
        // The default locale's decimal separator is used to find where the fractional part of the
        // seconds starts, whichever character that is.
        char decimalSeparator = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        String latitudeSuffix = this.location.getLatitude() < 0.0d ? "S" : "N";
        String longitudeSuffix = this.location.getLongitude() < 0.0d ? "W" : "E";
        // Degrees, minutes and whole seconds, followed by the hemisphere letter
        StringBuilder builder = new StringBuilder();
        builder.append(latitudeParts[0]);
        builder.append("° ");
        builder.append(latitudeParts[1]);
        builder.append("' ");
        // For example, latitude -33.8688 converts to "33:52:7.68" and is shown as "33° 52' 7'' S".
        // When the seconds have no fraction, the whole part is kept.
        builder.append(latitudeParts[2].substring(0, latitudeParts[2].indexOf(decimalSeparator) == -1 ? latitudeParts[2].length() : latitudeParts[2].indexOf(decimalSeparator)));
        builder.append("'' ");
        builder.append(latitudeSuffix);
        builder.append(" , ");
        builder.append(longitudeParts[0]);
        builder.append("° ");
        builder.append(longitudeParts[1]);
        builder.append("' ");
        builder.append(longitudeParts[2].substring(0, longitudeParts[2].indexOf(decimalSeparator) == -1 ? longitudeParts[2].length() : longitudeParts[2].indexOf(decimalSeparator)));
        builder.append("'' ");
        builder.append(longitudeSuffix);
        this.latLngView.setText(builder.toString());
    }

    @Override
    public void onClick(View v) {


        int id = v.getId();

        // An empty address field means that no address has been filled in yet, so nothing is
        // copied.
        if (id == R.id.llCopyAddress) {
            String address = this.addressView.getText().toString().trim();
            if (address.isEmpty()) {
                showToast("Searching for address...");
                return;
            }
            this.clipboard.setPrimaryClip(ClipData.newPlainText("Address", address));
            showToast("Address copied");

        } else if (id == R.id.llCopyLatLng) {
            // Spaces are removed before copying, so "40.7127753 , -74.0059728" is copied as
            // "40.7127753,-74.0059728".
            String latLng = this.latLngView.getText().toString().trim().replace(" ", "");
            if (latLng.isEmpty()) {
                showToast("Searching for latitude/longitude...");
                return;
            }
            this.clipboard.setPrimaryClip(ClipData.newPlainText("Lat Lng", latLng));
            showToast("Latitude/Longitude copied");
        } else if (id == R.id.actionExpandMap) {

            // `callbacks` is the host activity, so the keyboard is hidden on the host's window.
            BaseFragment.hideKeyboard(this.callbacks, false, null);
            startActivity(new Intent(this.activity, MapsDGDGActivity.class));

        } else if (id == R.id.actionMapType) {
            // The menu is built once and reused. Its checked item is refreshed from the saved
            // setting each time it opens.
            if (this.mapTypeMenu == null) {
                PopupMenu popupMenu = new PopupMenu(this.activity, v);
                this.mapTypeMenu = popupMenu;
                popupMenu.getMenuInflater().inflate(R.menu.maps_dg_menu, this.mapTypeMenu.getMenu());
                this.mapTypeMenu.setOnMenuItemClickListener(new MapTypeMenuListener(this));
            }
            // The values 1 to 4 are GoogleMap's NORMAL, SATELLITE, TERRAIN and HYBRID map types.
            // Any other value leaves the check marks as they were.
            int mapType = this.dataHelper.getInt(this.activity, "mapType");
            if (mapType == 1) {
                this.mapTypeMenu.getMenu().findItem(R.id.normal).setChecked(true);
            } else if (mapType == 2) {
                this.mapTypeMenu.getMenu().findItem(R.id.satellite).setChecked(true);
            } else if (mapType == 3) {
                this.mapTypeMenu.getMenu().findItem(R.id.terrain).setChecked(true);
            } else if (mapType == 4) {
                this.mapTypeMenu.getMenu().findItem(R.id.hybrid).setChecked(true);
            }
            this.mapTypeMenu.show();
        } else if (id == R.id.actionShareLocation) {
            BaseFragment.hideKeyboard(this.callbacks, false, null);
            if (this.location == null) {
                showToast("Searching for latitude/longitude...");
                return;
            }
            // Builds a maps query link whose q parameter is "latitude,longitude", taken from the
            // raw doubles.
            String shareUrl = "http://maps.google.com/maps?q=" + (this.location.getLatitude() + "," + this.location.getLongitude()).replace(" ", "");
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Location");
                intent.putExtra("android.intent.extra.TEXT", shareUrl);
                // The chooser opens only if some app can handle the text SEND intent. Any
                // exception while starting the share is ignored.
                if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "choose one"));
                } else {
                    showToast("No app found to start share process");
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_dg_location_info, viewGroup, false);
        this.locationManager = (LocationManager) this.activity.getSystemService("location");
        this.clipboard = (ClipboardManager) this.activity.getSystemService("clipboard");
        // The host must be a LocationInfoContainerActivity. Its current location may be null, and
        // in that case the text and marker are not filled here.
        this.location = ((LocationInfoContainerActivity) requireActivity()).currentLocation;
        this.copyAddressLayout = this.rootView.findViewById(R.id.llCopyAddress);
        this.copyLatLngLayout = this.rootView.findViewById(R.id.llCopyLatLng);
        this.latLngView = this.rootView.findViewById(R.id.tvLatLng);
        this.addressView = this.rootView.findViewById(R.id.tvAddress);



        this.addressView.setText(((LocationInfoContainerActivity) requireActivity()).addressText);
        this.copyAddressLayout.setOnClickListener(this);
        this.copyLatLngLayout.setOnClickListener(this);
        // If the child map fragment is not found, `map` is never set and no marker is ever drawn.
        CustomMapDGFragment customMapDGFragment = (CustomMapDGFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (customMapDGFragment != null) {
            customMapDGFragment.getMapAsync(this);
        }
        // getMapAsync reports the map later, so on a fresh fragment `map` is still null here and
        // only the coordinate text gets filled.
        if (this.location != null) {
            updateLocationText();
            addAltitudeMarker();
        }


        this.rootView.findViewById(R.id.actionMapType).setOnClickListener(this);
        this.rootView.findViewById(R.id.actionShareLocation).setOnClickListener(this);
        this.rootView.findViewById(R.id.actionExpandMap).setOnClickListener(this);
        return this.rootView;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any of its tasks from running after the fragment is gone.
        this.timer.cancel();
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The stored setting is a GoogleMap MAP_TYPE value; until a type is chosen the store
        // answers 0, MAP_TYPE_NONE, a blank map, so the normal map is shown then.
        int mapType = this.dataHelper.getInt(this.activity, "mapType");
        // Stored values 1 to 4 are passed through unchanged.
        this.map.setMapType(mapType == GoogleMap.MAP_TYPE_NONE ? GoogleMap.MAP_TYPE_NORMAL : mapType);
        // Map clicks and the end of map loading are handed to listener objects that hold this
        // fragment, and for the loaded callback also the map.
        this.map.setOnMapClickListener(new com.applovin.impl.sdk.nativeAd.MarkerInfoMapClickListener(this));
        googleMap.setOnMapLoadedCallback(new MapLoadedCallback(this, googleMap));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both requested permissions must be granted. Permission is
        // checked again because setMyLocationEnabled requires location permission. A grant that
        // arrives before the map is ready has no effect.
        if (requestCode == 400) {
            // Both results are read, so this expects at least two entries in grantResults.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                GoogleMap googleMap = this.map;
                if (googleMap != null) {
                    // Either fine or coarse location permission is enough here.
                    if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                        // Clicks on the my-location button go to a listener that holds this
                        // fragment.
                        this.map.setOnMyLocationButtonClickListener(new MyLocationButtonListener(this));
                        return;
                    }
                    return;
                }
                return;
            }
            showToast("Plz enable location permissions");
        }
    }


}
