/*
 * Two public constructors take the point list from either host activity and delegate to a private
 * one, so the drawing code holds only a Context, the points and the map. onMapLoaded converts
 * every HistoryNode to a LatLng and collects it into both the polyline path and a bounds builder.
 * It then adds the start and end markers, draws the line in the app colour and moves the camera to
 * the bounds. The list reference is captured at construction, but its contents are read only when
 * loading finishes.
 */
package history;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.alrorio.smart.gps.altimeter.altitude.app.PathOnMapActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import room.HistoryDetailActivity;
import trip.history.HistoryNode;

/**
 * Once the map has loaded, draws a trip's path with start and end markers and fits the camera to
 * it. Serves the trip detail screen and the path screen alike.
 */
public final class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {
    public final Context context;
    public final List<HistoryNode> points;
    public final GoogleMap map;

    public MapLoadedListener(HistoryDetailActivity activity, GoogleMap map) {
        this(activity, activity.points, map);
    }

    public MapLoadedListener(PathOnMapActivity activity, GoogleMap map) {
        this(activity, activity.pathPoints, map);
    }

    private MapLoadedListener(Context context, List<HistoryNode> points, GoogleMap map) {
        this.context = context;
        this.points = points;
        this.map = map;
    }

    @Override
    public void onMapLoaded() {
        // A null or empty list returns early, because path.get(0) and bounds.build() both fail
        // when there are no points.
        if (points == null || points.isEmpty()) return;
        List<LatLng> path = new ArrayList<>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (HistoryNode point : points) {
            LatLng latLng = new LatLng(point.latitude, point.longitude);
            path.add(latLng);
            bounds.include(latLng);
        }
        map.addMarker(new MarkerOptions().position(path.get(0)).title("Start"));
        // A one-point trip places both markers on the same spot.
        map.addMarker(new MarkerOptions().position(path.get(path.size() - 1)).title("End"));
        map.addPolyline(new PolylineOptions().addAll(path).color(ContextCompat.getColor(context, R.color.colorBNBSelected)).width(8));
        // newLatLngBounds with padding needs a laid-out map, which holds once onMapLoaded fires;
        // 100 is the padding in pixels.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }
}
