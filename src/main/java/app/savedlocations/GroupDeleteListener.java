/*
 * Deletes the tapped group from the groups table by its id. Only when the database reports at
 * least one deleted row does it also drop the entry from the adapter's list and refresh, which
 * keeps the list and the table in step.
 */
package app.savedlocations;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

public final class GroupDeleteListener implements View.OnClickListener {
    public final GroupAdapter adapter;

    public GroupDeleteListener(GroupAdapter pAdapter){
        this.adapter = pAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = (int) view.getTag();
        adapter.chosenGroup = adapter.groups.get(adapter.selectedPosition);

        SQLiteDatabase writableDatabase = adapter.dbHelper.getWritableDatabase();
        int deletedRows = writableDatabase.delete("groups", "groupID= ?", new String[]{String.valueOf(adapter.chosenGroup.id)});
        writableDatabase.close();
        // Zero deleted rows, for example an id no longer in the table, leaves the list and view
        // untouched.
        boolean isDeleted = deletedRows > 0;
        if (isDeleted) {
            adapter.groups.remove(adapter.selectedPosition);
            adapter.updateEmptyView();
        }
    }
}
