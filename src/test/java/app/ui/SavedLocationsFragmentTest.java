/*
 * Robolectric tests cover the saved-locations list, both in the main screen's saved tab and in the
 * favourites screen. setUp writes one group row straight into the groups table and two locations
 * through PreferenceStore: Harbour, in that group and not a favourite, and Opera House, with no
 * group and a favourite. The helpers scroll a row into view before reading it and pick entries
 * from a row's popup menu. The tests then check what each row shows, the edit, photo and delete
 * actions, delete-all and favourite toggling, reading the stored list back after each change.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.FavouritesDGLocationsDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.alrorio.smart.gps.altimeter.altitude.app.TakePictureDGActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.model.MyLocation;
import app.settings.SettingsStore;
import app.storage.GroupDatabase;
import app.storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SavedLocationsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore store = new PreferenceStore(app);
    /**
     * Row id of the seeded group; it is what Harbour stores, and an edit must keep it.
     */
    private long hills;

    @Before
    public void setUp() {
        new SettingsStore().setBoolean(app, "prefShowTour", false);
        ContentValues group = new ContentValues();
        group.put("groupName", "Hills");
        group.put("groupColor", 0xFF4CAF50);
        SQLiteDatabase groups = new GroupDatabase(app).getWritableDatabase();
        // insert returns the new row id, or -1 if the insert failed.
        hills = groups.insert("groups", null, group);
        groups.close();
        ArrayList<MyLocation> locations = new ArrayList<>();
        // As the dialog stores them: the group's id in timeInMillis, favourite in valid.
        locations.add(location("Harbour", hills, false));
        locations.add(location("Opera House", 0, true));
        store.saveLocations(locations);
    }

    private static MyLocation location(String name, long group, boolean favourite) {
        // Every location shares these coordinates and time strings; only the name, group and
        // favourite flag differ.
        MyLocation location = new MyLocation("-33.8567844", "33° 51' 24'' S", "151.2152967", "151° 12' 55'' E", "58.40",
                "01/02/2024 13:14:15", "01/02/2024 01:14:15 PM", "Bennelong Point");
        location.name = name;
        location.timeInMillis = group;
        location.valid = favourite;
        return location;
    }

    /** Runs what is due, including the next layout pass. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private MainDGDGActivity savedTab() {
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        // Selecting the saved tab swaps the fragment; idling runs the transaction and the first
        // layout.
        main.bottomNavigationView.setSelectedItemId(R.id.saved_fragment);
        idle();
        return main;
    }

    private static View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.locationsRecyclerView);
        // Scrolled first so the holder exists, since findViewHolderForAdapterPosition gives null
        // for a row that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void chooseFromRowMenu(android.app.Activity activity, int position, int itemId) {
        row(activity, position).findViewById(R.id.dotsButton).performClick();
        idle();
        // The row menu is a popup window whose content is a ListView of MenuItems.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Only the item with the wanted id is clicked; if none matches, nothing is chosen and
            // no error is raised.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, i);
        }
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSavedTabListsEachLocationWithItsGroupAndDeletesAllAfterAsking() {
        MainDGDGActivity main = savedTab();
        View harbour = row(main, 0);
        assertEquals("Harbour", text(harbour, R.id.nameTextView));
        // The date row shows the second of the two time strings given to MyLocation, under a
        // 'Date:' line.
        assertEquals("Date:\n01/02/2024 01:14:15 PM", text(harbour, R.id.dateTextView));
        assertEquals("Group: Hills", text(harbour, R.id.tvGroup));
        // The group card takes the group's stored colour.
        assertEquals(0xFF4CAF50, ((CardView) harbour.findViewById(R.id.cvGroup)).getCardBackgroundColor().getDefaultColor());
        // Opera House's group id of 0 matches no group, so N/A is shown.
        assertEquals("Group: N/A", text(row(main, 1), R.id.tvGroup));
        // A non-favourite's white star stands on the list's dark background.
        assertEquals(app.getColor(R.color.colorPrimaryDark), ((ColorDrawable) ((View) main.findViewById(R.id.locationsRecyclerView).getParent()).getBackground()).getColor());
        // Tapping a group card names its group.
        harbour.findViewById(R.id.cvGroup).performClick();
        assertEquals("Hills", ShadowToast.getTextOfLatestToast());
        row(main, 1).findViewById(R.id.cvGroup).performClick();
        assertEquals("No Group", ShadowToast.getTextOfLatestToast());
        // Delete all stays visible while the list has locations.
        assertEquals(View.VISIBLE, main.deleteAllButton.getVisibility());

        // Delete all asks first; only the dialog's positive button clears the store.
        main.deleteAllButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(store.getLocations().isEmpty());
        assertEquals("Deletion Successful", ShadowToast.getTextOfLatestToast());
        // Once the list is cleared, the empty text shows and the delete-all button is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, main.deleteAllButton.getVisibility());
    }

    @Test
    public void theRowMenuEditsAddsAPhotoAndDeletesOneLocation() {
        MainDGDGActivity main = savedTab();
        chooseFromRowMenu(main, 0, R.id.actionEdit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Harbour", ((EditText) edit.findViewById(R.id.etTitle)).getText().toString());
        // With one group stored, the spinner is expected to sit at position 1, not 0, for a
        // location whose stored group id is hills.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spGroups)).getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Circular Quay");
        // The checkbox starts unchecked for Harbour, so one click makes it a favourite.
        edit.findViewById(R.id.cbFavourite).performClick();
        edit.findViewById(R.id.btnYes).performClick();
        idle();
        assertEquals("Location Updated", ShadowToast.getTextOfLatestToast());
        MyLocation edited = (MyLocation) store.getLocations().get(0);
        assertEquals("Circular Quay", edited.name);
        assertTrue(edited.valid);
        // The group id is unchanged because the spinner was left alone.
        assertEquals(hills, edited.timeInMillis);
        assertEquals("Circular Quay", text(row(main, 0), R.id.nameTextView));

        chooseFromRowMenu(main, 1, R.id.actionAddPhoto);
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(TakePictureDGActivity.class.getName(), photo.getComponent().getClassName());
        // The photo screen receives the row index as update_index and the location itself as a
        // serializable extra.
        assertEquals(1, photo.getIntExtra("update_index", -1));
        assertEquals("Opera House", ((MyLocation) photo.getSerializableExtra("location")).name);

        // Delete from the row menu acts with no confirmation, and Opera House then moves up to
        // index 0.
        chooseFromRowMenu(main, 0, R.id.actionDelete);
        ArrayList<MyLocation> left = store.getLocations();
        assertEquals(1, left.size());
        assertEquals("Opera House", left.get(0).name);
        assertEquals("Opera House", text(row(main, 0), R.id.nameTextView));
    }

    @Test
    public void theFavouritesScreenShowsOnlyFavouritesAndTogglingIsStored() {
        // recreate() checks that a configuration change leaves exactly one fragment in
        // flContainer.
        FavouritesDGLocationsDGActivity favourites = Robolectric.buildActivity(FavouritesDGLocationsDGActivity.class).setup().recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) favourites.findViewById(R.id.flContainer)).getChildCount());
        // Harbour is not a favourite: its row is kept but collapsed to a layout height of 0, while
        // Opera House's row has a real height.
        assertEquals(0, row(favourites, 0).getLayoutParams().height);
        assertTrue(row(favourites, 1).getHeight() > 0);
        TextView empty = favourites.findViewById(R.id.tvNotFound);
        assertEquals(View.GONE, empty.getVisibility());

        // Tapping the star unmarks Opera House, which is stored at index 1; with no favourites
        // left, the empty text appears with its message.
        row(favourites, 1).findViewById(R.id.ivFav).performClick();
        idle();
        assertFalse(((MyLocation) store.getLocations().get(1)).valid);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favourite added yet", empty.getText().toString());
    }
}
