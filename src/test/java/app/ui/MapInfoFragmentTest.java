/*
 * Robolectric tests cover the location info screen that the altitude tab's map button opens, and
 * the full map it can expand to. Fixes are fed through the shadow LocationManager with a known
 * height above sea level. The tests check the coordinate and address text, the single altitude
 * marker, clipboard copies, the share chooser, and the map type chosen in a popup and kept in
 * settings. Because Robolectric records started activities instead of launching them, each next
 * screen is built from the captured intent. The last test walks the full map's required order:
 * location settings request, then permission request, then fixes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.LocationInfoContainerActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MapsDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.settings.SettingsStore;
import geoid.GeoPoint;
import geoid.GeoidCorrection;
import listeners.AltitudeFragment;

@RunWith(RobolectricTestRunner.class)
public class MapInfoFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private MainDGDGActivity main;

    @Before
    public void setUp() {
        // Every test starts with both location permissions granted and GPS enabled; the last test
        // revokes them itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // prefShowTour is stored as false before any activity is built.
        new SettingsStore().setBoolean(app, "prefShowTour", false);
        // Frames follow the clock, so the needles' endless 2 s sweeps end each idle().
        ShadowChoreographer.setPaused(true);
        // The background part of each AsyncTask runs at once on the thread that starts it, rather
        // than on a pool thread, so its result is ready for the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A frame's worth of time: while the choreographer is paused, layout waits for the clock. */
    private static void idle() {
        // Advances the looper clock as well as running tasks, so delayed work due within the next
        // 100 ms also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A fix whose altitude is the given height above sea level. */
    private void fix(double latitude, double longitude, double aboveSeaLevel) {
        // Two seconds of looper time pass before every fix, so consecutive fixes are spaced that
        // far apart on the clock the app sees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Adds the geoid height at the point; the markers are expected to show the original
        // argument, for example 100.0 as '100.00 m', so the app must take the same height off
        // again.
        location.setAltitude(aboveSeaLevel + GeoidCorrection.getGeoidHeight(new GeoPoint(latitude, longitude)));
        location.setTime(System.currentTimeMillis());
        // Both timestamps come from the current clocks, so the fix counts as recent.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /** Opens the location screen the way the altitude tab's map button does. */
    private MapInfoFragment openedFromTheAltitudeTab(boolean withFix) {
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        idle();
        if (withFix) {
            fix(48.8584, 2.2945, 100.0);
            // The address is pushed through the activity as if a lookup had delivered it, so the
            // info screen opens with it.
            main.onAddressUpdated("Champ de Mars, Paris");
        }
        ((AltitudeFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContainer)).mapButton.performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent, so the info activity is built here from
        // that intent, with whatever extras the button put into it.
        LocationInfoContainerActivity info = Robolectric.buildActivity(LocationInfoContainerActivity.class, intent).setup().get();
        idle();
        return info.infoFragment;
    }

    private static String text(MapInfoFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLocationWithItsAltitudeMarkerAndFollowsTheMainScreen() {
        MapInfoFragment fragment = openedFromTheAltitudeTab(true);
        // The coordinates are joined with ' , ' and printed as they were given.
        assertEquals("48.8584 , 2.2945", text(fragment, R.id.tvLatLng));
        assertEquals("Champ de Mars, Paris", text(fragment, R.id.tvAddress));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, fragment.map.getMapType());
        Marker marker = fragment.map.getMarkers().get(0);
        // The title is the height above sea level with two decimals, and its info window is
        // already open.
        assertEquals("100.00 m", marker.getTitle());
        assertTrue(marker.isInfoWindowShown());

        fix(48.8600, 2.2950, 120.0);
        main.onAddressUpdated("Avenue Gustave Eiffel, Paris");
        idle();
        // Trailing zeros are dropped: 48.8600 shows as 48.86 and 2.2950 as 2.295.
        assertEquals("48.86 , 2.295", text(fragment, R.id.tvLatLng));
        assertEquals("Avenue Gustave Eiffel, Paris", text(fragment, R.id.tvAddress));
        // Still one marker: the marker taken before the new fix has been moved and retitled rather
        // than replaced, as its title and latitude show.
        assertEquals(1, fragment.map.getMarkers().size());
        assertEquals("120.00 m", marker.getTitle());
        assertEquals(48.86, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void copiesAndSharesTheLocation() {
        MapInfoFragment fragment = openedFromTheAltitudeTab(true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        fragment.getView().findViewById(R.id.llCopyLatLng).performClick();
        // The copied text has no spaces, unlike the label.
        assertEquals("48.8584,2.2945", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Latitude/Longitude copied", ShadowToast.getTextOfLatestToast());
        fragment.getView().findViewById(R.id.llCopyAddress).performClick();
        assertEquals("Champ de Mars, Paris", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Registers one activity for plain-text ACTION_SEND, so the share button finds a handler
        // and starts a chooser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "messenger";
        handler.activityInfo.name = "messenger.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, handler);
        fragment.getView().findViewById(R.id.actionShareLocation).performClick();
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT, and its text is a maps query
        // for the same coordinates.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?q=48.8584,2.2945", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyWithoutAddressAndShareWithoutAnAppSaySo() {
        // No fix and no address, and no ACTION_SEND handler is registered in this test.
        MapInfoFragment fragment = openedFromTheAltitudeTab(false);
        fragment.getView().findViewById(R.id.llCopyAddress).performClick();
        assertEquals("Searching for address...", ShadowToast.getTextOfLatestToast());
        fragment.getView().findViewById(R.id.actionShareLocation).performClick();
        assertEquals("No app found to start share process", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapTypeIsChosenFromThePopupAndKept() {
        MapInfoFragment fragment = openedFromTheAltitudeTab(true);
        fragment.getView().findViewById(R.id.actionMapType).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the satellite item, as a tap on that item
        // would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.satellite));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fragment.map.getMapType());
        // The choice is stored under mapType as the GoogleMap constant itself.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, new SettingsStore().getInt(app, "mapType"));
        fragment.getView().findViewById(R.id.actionMapType).performClick();
        // popup is still the instance from the first click; its satellite item is expected to be
        // checked after the menu is opened again.
        assertTrue(popup.getMenu().findItem(R.id.satellite).isChecked());

        // A fresh info screen built from plain lat and lng extras, with no fix, reads the stored
        // type when it starts.
        Intent intent = new Intent(app, LocationInfoContainerActivity.class).putExtra("lat", 1.0).putExtra("lng", 2.0);
        MapInfoFragment again = Robolectric.buildActivity(LocationInfoContainerActivity.class, intent).setup().get().infoFragment;
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, again.map.getMapType());
    }

    @Test
    public void expandOpensTheFullMapThatFollowsFixes() {
        MapInfoFragment fragment = openedFromTheAltitudeTab(true);
        // Expand starts MapsDGDGActivity, and the test then builds that activity from the captured
        // intent.
        fragment.getView().findViewById(R.id.actionExpandMap).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MapsDGDGActivity.class.getName(), intent.getComponent().getClassName());
        MapsDGDGActivity maps = Robolectric.buildActivity(MapsDGDGActivity.class, intent).setup().get();
        idle();
        fix(48.8584, 2.2945, 100.0);
        assertEquals("100.00 m", maps.altitudeMarker.getTitle());
        assertTrue(maps.altitudeMarker.isInfoWindowShown());
        fix(48.8600, 2.2950, 120.0);
        assertEquals("120.00 m", maps.altitudeMarker.getTitle());
        // Two fixes leave one marker: the full map also moves its altitude marker instead of
        // adding another.
        assertEquals(1, maps.googleMap.getMarkers().size());
    }

    @Test
    public void fullMapAsksForPermissionAndLocationSettingsFirst() {
        // Both permissions are denied and GPS is off before the map is built.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapsDGDGActivity maps = Robolectric.buildActivity(MapsDGDGActivity.class).setup().get();
        idle();
        // The first request is an intent sender with code 99, made before any permission is asked
        // for.
        ShadowActivity.IntentSenderRequest resolution = shadowOf(maps).getLastIntentSenderRequest();
        assertEquals(99, resolution.requestCode);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Delivers RESULT_OK (-1) for code 99 after GPS is switched on, which moves the screen on
        // to the permission request.
        shadowOf(maps).callOnActivityResult(99, -1, null);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(maps).getLastRequestedPermission();
        // The permission request follows with code 1.
        assertEquals(1, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Answered with PERMISSION_GRANTED (0); only after this does a fix reach the altitude
        // marker.
        maps.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        idle();
        fix(48.8584, 2.2945, 100.0);
        assertEquals("100.00 m", maps.altitudeMarker.getTitle());
    }
}
