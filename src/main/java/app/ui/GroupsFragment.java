/*
 * Lists the saved groups, each a name and a colour, from GroupDatabase in a RecyclerView, and adds
 * or edits them through one dialog. onCreateView loads every group into the groups list, and the
 * adapter gets that same list, so entries inserted at index 0 or changed in place by the dialog
 * are what the adapter holds. The options menu's add item opens the dialog in new mode, and edit
 * mode takes an existing entry. The host must implement GroupsFragmentListener, or attaching
 * throws.
 */
package app.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LabelEntry;
import app.savedlocations.GroupAdapter;
import app.storage.GroupDatabase;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import helper.ColorDGAPicker;

import java.util.ArrayList;

public class GroupsFragment extends BaseFragment {

    public GroupDatabase dbHelper;
    public GroupAdapter groupsAdapter;
    public GroupsFragmentListener groupsListener;
    public RecyclerView groupsList;
    /**
     * The same list instance the adapter holds, so changes here reach the list once the adapter is
     * notified.
     */
    public ArrayList<LabelEntry> groups;
    public TextView emptyView;
    /**
     * Colour for the open dialog; the colour picker callback and the Yes button share it, and each
     * new dialog resets it.
     */
    public int selectedColor;

    /**
     * With isNew false, labelEntry must be non-null; its name and colour fill the dialog and the
     * title changes. The dialog cannot be cancelled, so only the two buttons close it.
     */
    public final void showGroupDialog(final boolean isNew, final LabelEntry labelEntry) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_edit_group);
        dialog.setCancelable(false);
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        final EditText editText = dialog.findViewById(R.id.etName);
        final View colorSwatch = dialog.findViewById(R.id.vColorPicker);
        if (!isNew) {
            editText.setText(labelEntry.label);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getString(R.string.edit_group));
            selectedColor = labelEntry.color;
        } else {
            // New groups start with the primary colour.
            selectedColor = getResources().getColor(R.color.colorPrimary);
        }
        colorSwatch.setBackgroundColor(selectedColor);
        colorSwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The picker starts from the ARGB channels of the current colour.
                final ColorDGAPicker.ColorPickerDialog picker = new ColorDGAPicker.ColorPickerDialog(getActivity());
                int color = selectedColor;
                picker.alpha = Color.alpha(color);
                picker.red = Color.red(color);
                picker.green = Color.green(color);
                picker.blue = Color.blue(color);
                picker.show();
                picker.listener = new ColorDGAPicker.ColorPickerListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Updates the swatch and selectedColor only; nothing is saved until Yes.
                        selectedColor = color;
                        colorSwatch.setBackgroundColor(color);
                        picker.dismiss();
                    }
                };
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupsFragment.this.hideKeyboard(GroupsFragment.this.getActivity(), true, dialog);
                String name = editText.getText().toString().trim();
                // A blank or whitespace-only name shows a toast and leaves the dialog open.
                if (name.isEmpty()) {
                    GroupsFragment.this.showToast("Please enter name");
                    return;
                } else if (isNew) {
                    if (GroupsFragment.this.dbHelper.hasGroupNamed(name)) {
                        GroupsFragment.this.showToast("Name already exists");
                        return;
                    } else {
                        LabelEntry newGroup = new LabelEntry();
                        newGroup.label = name;
                        newGroup.color = GroupsFragment.this.selectedColor;
                        SQLiteDatabase writableDatabase = GroupsFragment.this.dbHelper.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("groupName", newGroup.label);
                        contentValues.put("groupColor", Integer.valueOf(newGroup.color));
                        // SQLite insert returns -1 on failure, so only a positive row id adds the
                        // group to the list, at the top.
                        long rowId = writableDatabase.insert("groups", null, contentValues);
                        // The database is opened and closed around each write.
                        writableDatabase.close();
                        if (rowId > 0) {
                            newGroup.id = rowId;
                            GroupsFragment.this.groups.add(0, newGroup);
                            GroupsFragment.this.groupsAdapter.updateEmptyView();
                            GroupsFragment.this.showToast("Group created successfully");
                        }
                    }
                } else if (GroupsFragment.this.dbHelper.hasGroupNamed(name) && !labelEntry.label.equalsIgnoreCase(name)) {
                    GroupsFragment.this.showToast("Name already exists");
                    return;
                } else {
                    // The entry changes in memory before the update, whatever the update returns.
                    labelEntry.label = name;
                    labelEntry.color = GroupsFragment.this.selectedColor;
                    SQLiteDatabase writableDatabase = GroupsFragment.this.dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("groupName", labelEntry.label);
                    contentValues.put("groupColor", Integer.valueOf(labelEntry.color));
                    // Matches the row by groupID equal to the entry's id.
                    long updatedRows = writableDatabase.update("groups", contentValues, "groupID= ?", new String[]{String.valueOf(labelEntry.id)});
                    writableDatabase.close();
                    if (updatedRows > 0) {
                        GroupsFragment.this.showToast("Group updated successfully");
                    }
                    // Refreshes the row at the adapter's selectedPosition, so the adapter must
                    // have recorded the edited entry's position there.
                    GroupsFragment.this.groupsAdapter.notifyItemChanged(GroupsFragment.this.groupsAdapter.selectedPosition);
                }
                // Every path reaches this except the validation returns, a failed insert included.
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface GroupsFragmentListener {

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof GroupsFragmentListener) {
            this.groupsListener = (GroupsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items others added earlier, so only the add menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_dg_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dg_groups, container, false);

        this.groupsList =  rootView.findViewById(R.id.rvGroups);
        this.emptyView =  rootView.findViewById(R.id.tvNotFound);
        PreferenceManager.getDefaultSharedPreferences(activity);
        this.dbHelper = new GroupDatabase(activity);
        this.groups = this.dbHelper.getAllGroups();
        this.groupsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the database helper, this fragment and the empty-state view along with
        // the shared list.
        this.groupsAdapter = new GroupAdapter(this.groups, this.dbHelper, this, this.emptyView);
        this.groupsList.setAdapter(this.groupsAdapter);
        // Called once here so the empty state fits the loaded list; the dialog calls it again
        // after each insert.
        this.groupsAdapter.updateEmptyView();

        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The add item opens the dialog in new mode with no entry; the method still returns the
        // base class's result.
        if (item.getItemId() == R.id.actionAdd) {
            showGroupDialog(true, null);
        }
        return super.onOptionsItemSelected(item);
    }
}
