/*
 * Records the tapped group's position and entry on the adapter, then opens the fragment's group
 * dialog for it with false as the first argument.
 */
package app.savedlocations;

import android.view.View;

public final class GroupClickListener implements View.OnClickListener {
    public final GroupAdapter adapter;

    public GroupClickListener(GroupAdapter pAdapter){
        this.adapter = pAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = (int) view.getTag();
        adapter.chosenGroup = adapter.groups.get(adapter.selectedPosition);
        adapter.listener.showGroupDialog(false, adapter.chosenGroup);
    }
}
