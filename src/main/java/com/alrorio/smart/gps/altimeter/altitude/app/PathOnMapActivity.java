/*
 * Shows one saved trip on a Google map. The trip arrives as JSON in the
 * "clickedHistoryWithDetails" extra and is parsed with Gson into a TripWithDetails. Its history
 * and detail points are kept in separate fields. The map loads asynchronously: onMapReady stores
 * the map, enables zoom controls and hands the map to a MapLoadedListener. Until then googleMap is
 * null, so every menu action checks it first. The capture action deletes the previous map image
 * and takes a new snapshot through TripMapSnapshotCallback.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.ads2.AddEditLocationActivity;
import history.MapLoadedListener;

import com.applovin.impl.TripMapSnapshotCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.util.List;

import com.google.gson.Gson;

import room.HistoryTypeToken;
import trip.history.HistoryNode;
import trip.history.TripHistory;
import trip.history.TripWithDetails;

public class PathOnMapActivity extends AddEditLocationActivity implements OnMapReadyCallback {

    public static final int DEFAULT_ID = 0;

    /**
     * Parsed once in onCreate; pathInfo and pathPoints are its history and details parts.
     */
    public TripWithDetails pathData;
    public List<HistoryNode> pathPoints;
    public TripHistory pathInfo;
    public GoogleMap googleMap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present and parse to a trip, because the fields below are read from
        // the result with no null check.
        String json = getIntent().getStringExtra("clickedHistoryWithDetails");
        Gson jsonConverter =
                new Gson();
        // The token carries TripWithDetails as its type argument so the converter knows the
        // target type.
        pathData = jsonConverter.fromJson(json, new HistoryTypeToken().getType());
        pathInfo = pathData.history;
        pathPoints = pathData.details;

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        // onMapReady is called later; menu actions that run before it see a null googleMap.
        mapFragment.getMapAsync(this);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.path_maps_dg_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.actionCaptureMap:
                if(googleMap != null) {
                    // The old map image is deleted only when mapImagePath is non-empty. File.delete
                    // reports failure by returning false rather than throwing.
                    if (!pathInfo.mapImagePath.isEmpty()) {
                        try {
                            new File(pathInfo.mapImagePath).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The new image comes from the snapshot callback, which receives this activity
                    // and 3.
                    googleMap.snapshot(new TripMapSnapshotCallback(this, 3));
                } else {
                    showToast("Map is not ready yet");
                }

                break;

            case R.id.normal:
                if(googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.satellite:
                if(googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.terrain:
                if(googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;

            case R.id.hybrid:
                if(googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

        }

        // Returns true for every item, including ids not listed above, so none reaches the
        // superclass.
        return true;
    }

    @Override
    public final void onMapReady(@NonNull GoogleMap googleMap) {
        // Stored so the menu handlers can use the map once it exists.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The map is passed to the listener directly, as well as the activity.
        this.googleMap.setOnMapLoadedCallback(new
                MapLoadedListener(this, googleMap));
    }
}
