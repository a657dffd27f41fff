// Stand-in for Google Maps' GoogleMap: keeps its markers, polylines, camera and map type; snapshot draws the fragment's view.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    /**
     * Unlike the real map, which has clear and Marker.remove, nothing here ever takes a marker or
     * polyline out of these lists.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Stand-in only: the markers added so far. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: the polylines added so far. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.bounds == null ? update.zoom : fitZoom(update.bounds, update.padding));
    }

    /**
     * The largest zoom (at most 21) at which the box fits the map's view on a Web Mercator map; the
     * zoom stays as it is while the view has no room inside the padding.
     */
    private float fitZoom(LatLngBounds bounds, int padding) {
        View view = fragment.getView();
        // Where the real map throws because it has no size yet for a bounds move, this stub keeps
        // the current zoom.
        if (view == null || view.getWidth() <= 2 * padding || view.getHeight() <= 2 * padding) return cameraPosition.zoom;
        double tile = 256 * view.getResources().getDisplayMetrics().density;
        double width = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double height = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoom = 21;
        if (width > 0) zoom = Math.min(zoom, Math.log((view.getWidth() - 2 * padding) / (tile * width)) / Math.log(2));
        if (height > 0) zoom = Math.min(zoom, Math.log((view.getHeight() - 2 * padding) / (tile * height)) / Math.log(2));
        return (float) Math.max(0, zoom);
    }

    private static double mercatorY(double latitude) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
    }

    /** There is nothing to animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Like the real map, refuses without a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = fragment.requireContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** The stand-in shows no my-location button, so the listener is never called. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    /** Nothing is rendered, so the map counts as loaded once the main looper runs. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    /** A tap at (x, y) on the map's view: the point there on a Web Mercator map around the camera. */
    void tap(View view, float x, float y) {
        if (onMapClickListener == null) return;
        double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
        double sinLat = Math.sin(Math.toRadians(cameraPosition.target.latitude));
        double px = (cameraPosition.target.longitude + 180) / 360 * world + x - view.getWidth() / 2.0;
        double py = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world + y - view.getHeight() / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * py / world)));
        onMapClickListener.onMapClick(new LatLng(latitude, px / world * 360 - 180));
    }

    public void snapshot(SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            View view = fragment.getView();
            // The real snapshot holds the rendered tiles and overlays. Here it is only the
            // fragment view's plain background, and 1×1 before layout.
            Bitmap bitmap = Bitmap.createBitmap(view == null ? 1 : Math.max(1, view.getWidth()),
                    view == null ? 1 : Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            if (view != null) view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
