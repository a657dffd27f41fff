/*
 * Robolectric tests fill in the add-location dialog opened from the main activity and check what
 * its save button stores or refuses. setUp writes settings and one location group to the database
 * before the activity starts, then opens the dialog and lets it settle. Tests type into fields by
 * view id and read refusals from the latest toast. Saved locations are read back through
 * PreferenceStore.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.model.MyLocation;
import app.settings.SettingsStore;
import app.storage.GroupDatabase;
import app.storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AddEditLocationDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainDGDGActivity main;
    private Dialog dialog;

    @Before
    public void setUp() {
        // Robolectric's own spinner selection reports no selected view, which the group listener does not take.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Settings are written before the activity is built so that it reads them when it starts.
        new SettingsStore().setBoolean(app, "prefShowTour", false);
        // Degrees/minutes/seconds is the stored coordinate format, so the dialog opens in that mode.
        new SettingsStore().setInt(app, 1, "gpsCoordFormat");
        // One group is stored so that selecting position 1 in the group spinner picks Hills.
        ContentValues group = new ContentValues();
        group.put("groupName", "Hills");
        group.put("groupColor", 0xFF4CAF50);
        SQLiteDatabase groups = new GroupDatabase(app).getWritableDatabase();
        groups.insert("groups", null, group);
        groups.close();
        main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        main.showLocationDialog(true, new MyLocation(), new GroupDatabase(main), -1, null, null);
        dialog = ShadowDialog.getLatestDialog();
        // Idling for 100 ms lets work posted by the dialog run before the tests touch its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void reset() {
        // Clearing the property keeps the spinner setting from reaching other test classes in the
        // same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private String refusal() {
        // Resetting the toasts first means the returned text comes from this click alone.
        ShadowToast.reset();
        dialog.findViewById(R.id.btnYes).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void southAndWestDegreesAreSavedAsNegativeCoordinatesInTheChosenGroup() {
        type(R.id.etTitle, "Summit");
        type(R.id.etAddress, "Ridge road");
        type(R.id.etLatDegrees, "12");
        type(R.id.etLatMinutes, "30");
        type(R.id.etLatSeconds, "36");
        type(R.id.etLngDegrees, "45");
        type(R.id.etLngMinutes, "15");
        type(R.id.etLngSeconds, "18");
        ((Spinner) dialog.findViewById(R.id.spNorthSouth)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spEastWest)).setSelection(1);
        type(R.id.etAltitude, "1234.5");
        ((Spinner) dialog.findViewById(R.id.spGroups)).setSelection(1);
        // Idling delivers the spinner selection callbacks before the selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S", ((Spinner) dialog.findViewById(R.id.spNorthSouth)).getSelectedItem());

        dialog.findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location Saved", ShadowToast.getTextOfLatestToast());
        MyLocation saved = (MyLocation) new PreferenceStore(app).getLocations().get(0);
        assertEquals("Summit", saved.name);
        // Latitude: 12 + 30/60 + 36/3600 = 12.51, negated for south and written with seven
        // decimals. Longitude: 45 + 15/60 + 18/3600 = 45.255, negated for west.
        assertEquals("-12.5100000", saved.latitude);
        assertEquals("-45.2550000", saved.longitude);
        // The readable degree text with its hemisphere letter is stored in city and district.
        assertEquals("12° 30' 36'' S", saved.city);
        assertEquals("45° 15' 18'' W", saved.district);
        assertEquals("1234.50", saved.altitude);
        // The chosen group's name is held in the timestamp field, and timeInMillis holds the same
        // value as that group's id.
        assertEquals("Hills", saved.timestamp.label);
        assertEquals(saved.timestamp.id, saved.timeInMillis);
        assertTrue(saved.date.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // After a save, the activity switches its bottom navigation to the saved tab.
        assertEquals(R.id.saved_fragment, main.bottomNavigationView.getSelectedItemId());
    }

    @Test
    public void incompleteOrOutOfRangeEntriesAreRefusedAndNothingIsStored() {
        type(R.id.etTitle, "Summit");
        // Checks run in a fixed order, so each refusal names the first field that is still wrong.
        // Address comes before coordinates, and 60 minutes is refused before the degrees are
        // judged.
        assertEquals("Please enter address", refusal());
        type(R.id.etAddress, "Ridge road");
        type(R.id.etLatDegrees, "12");
        type(R.id.etLatMinutes, "60");
        type(R.id.etLatSeconds, "0");
        type(R.id.etLngDegrees, "45");
        type(R.id.etLngMinutes, "0");
        type(R.id.etLngSeconds, "0");
        assertEquals("Please enter valid latitude minutes", refusal());
        type(R.id.etLatDegrees, "90");
        type(R.id.etLatMinutes, "30");
        // Ninety degrees with 30 minutes exceeds 90, so this time the degrees are refused.
        assertEquals("Please enter valid latitude degrees", refusal());
        type(R.id.etLatMinutes, "0");
        // Exactly 90° 0' 0'' is accepted, so the next refusal concerns the empty altitude.
        assertEquals("Please enter altitude", refusal());
        ((RadioGroup) dialog.findViewById(R.id.rgCoordinatesTYpe)).check(R.id.rbLatLng);
        type(R.id.etAltitude, "10");
        type(R.id.etLatitude, "-");
        // In decimal mode, a lone minus sign and 90.5 are both refused as latitude.
        assertEquals("Please enter valid latitude", refusal());
        type(R.id.etLatitude, "90.5");
        assertEquals("Please enter valid latitude", refusal());
        // A refused save leaves the dialog open and stores nothing.
        assertTrue(dialog.isShowing());
        assertTrue(new PreferenceStore(app).getLocations().isEmpty());
    }
}
