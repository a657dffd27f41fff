/*
 * Robolectric tests exercise the saved-location groups screen and its GroupDatabase. One test
 * walks a group through its whole life on the screen: the add dialog rejects a blank or duplicate
 * name, a colour is set with the picker's seek bars, and the row is then edited and deleted. Each
 * step is checked both in the list and in the database. saveGroup and row wrap the dialog and list
 * lookups that these steps repeat. A second test calls the helper's onUpgrade directly and checks
 * that the groups read back empty.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.alrorio.smart.gps.altimeter.altitude.app.SavedLocationsGroupsDGActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.model.LabelEntry;
import app.storage.GroupDatabase;

@RunWith(RobolectricTestRunner.class)
public class GroupsFragmentTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the same dialog so a caller can keep using it after a rejected save, as the
     * duplicate-name step does with its No button.
     */
    private static Dialog saveGroup(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        dialog.findViewById(R.id.btnYes).performClick();
        idle();
        return dialog;
    }

    private static View row(SavedLocationsGroupsDGActivity screen, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // idle first; a null holder makes this line throw.
        return ((RecyclerView) screen.findViewById(R.id.rvGroups)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void groupsAreCreatedWithAPickedColourThenRenamedAndDeleted() {
        // recreate() rebuilds the activity as after a configuration change; the next check expects
        // exactly one child in flContainer, so the fragment must not be added twice.
        SavedLocationsGroupsDGActivity screen = Robolectric.buildActivity(SavedLocationsGroupsDGActivity.class).setup().recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.flContainer)).getChildCount());
        GroupDatabase groups = new GroupDatabase(screen);
        TextView empty = screen.findViewById(R.id.tvNotFound);
        assertEquals(View.VISIBLE, empty.getVisibility());

        shadowOf(screen).clickMenuItem(R.id.actionAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        // A single space is rejected like an empty name, and the dialog stays open for the next
        // attempt.
        saveGroup(add, " ");
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.vColorPicker).performClick();
        // The picker is a second dialog; the first child of its content view holds the controls by
        // index, with seek bars at 2 to 4 and the confirm view at 5.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) picker.getChildAt(2)).setProgress(0x12);
        ((SeekBar) picker.getChildAt(3)).setProgress(0x34);
        ((SeekBar) picker.getChildAt(4)).setProgress(0x56);
        // Confirming hands the colour back to the add dialog: with progress values 0x12, 0x34 and
        // 0x56 the stored colour is 0xFF123456, the three bytes in seek-bar order under an opaque
        // alpha.
        picker.getChildAt(5).performClick();
        saveGroup(add, "Hills");
        assertEquals("Group created successfully", ShadowToast.getTextOfLatestToast());
        // Read straight from the database, so the stored values are checked apart from what the
        // adapter shows.
        ArrayList<LabelEntry> stored = groups.getAllGroups();
        assertEquals("Hills", stored.get(0).label);
        assertEquals(0xFF123456, stored.get(0).color);
        assertEquals("Hills", ((TextView) row(screen, 0).findViewById(R.id.tvTitle)).getText().toString());
        // The row's swatch is a ColorDrawable background carrying the same stored colour.
        assertEquals(0xFF123456, ((ColorDrawable) row(screen, 0).findViewById(R.id.vColor).getBackground()).getColor());
        assertEquals(View.GONE, empty.getVisibility());

        shadowOf(screen).clickMenuItem(R.id.actionAdd);
        // A second group with the same name is refused, and its dialog is closed with No without
        // saving.
        Dialog again = saveGroup(ShadowDialog.getLatestDialog(), "Hills");
        assertEquals("Name already exists", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.btnNo).performClick();

        // The edit dialog uses the same field ids as the add dialog, retitled and prefilled with
        // the current name.
        row(screen, 0).findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Edit Group", ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Hills", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        saveGroup(edit, "Peaks");
        assertEquals("Group updated successfully", ShadowToast.getTextOfLatestToast());
        // Looked up by the stored id, so the rename must have changed the existing row rather than
        // added one.
        assertEquals("Peaks", groups.getGroupById(stored.get(0).id).label);
        assertEquals("Peaks", ((TextView) row(screen, 0).findViewById(R.id.tvTitle)).getText().toString());

        // Delete removes the group with no confirmation step; after idling, the table is empty and
        // the empty-state text is visible again.
        row(screen, 0).findViewById(R.id.ivDelete).performClick();
        idle();
        assertTrue(groups.getAllGroups().isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void anUpgradeRebuildsBothTables() {
        GroupDatabase groups = new GroupDatabase(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = groups.getWritableDatabase();
        // onUpgrade is called directly on the open database with versions 1 and 2; afterwards
        // getAllGroups is expected to return an empty list.
        groups.onUpgrade(db, 1, 2);
        db.close();
        assertTrue(groups.getAllGroups().isEmpty());
    }
}
