/*
 * Receives the map's snapshot bitmap and writes it as a full-quality PNG into the app's private
 * files directory. Only after that write succeeds does it record the file's absolute path on the
 * activity's pathInfo and pass the activity's pathData to a new HistoryViewModel's updateTrip.
 */
package com.applovin.impl;

import android.graphics.Bitmap;

import com.alrorio.smart.gps.altimeter.altitude.app.PathOnMapActivity;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;

import trip.history.HistoryViewModel;

/**
 * Map snapshot of the trip path screen: saves the picture as the trip's map image and
 * stores its path on the trip, where the list and the detail screen read it.
 */
public final class TripMapSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    final PathOnMapActivity activity;
    final int kind;

    public TripMapSnapshotCallback(PathOnMapActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // The millisecond timestamp gives each snapshot its own file name, so an earlier image is
        // not overwritten.
        File file = new File(activity.getFilesDir(), "map_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns here, so the image path is not changed and updateTrip never
            // runs.
            return;
        }
        activity.pathInfo.mapImagePath = file.getAbsolutePath();
        new HistoryViewModel(activity.getApplication()).updateTrip(activity.pathData);
    }
}
