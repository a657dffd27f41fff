/*
 * Lists location groups, each row showing the label and a swatch in the group's color, with edit
 * and delete buttons. Binding tags both buttons and the row with the position, then attaches a
 * GroupClickListener to edit and a GroupDeleteListener to delete. Those listeners look the group
 * up in the shared groups list and record selectedPosition and chosenGroup here. The delete path
 * removes the entry from that list and then calls updateEmptyView, which refreshes the rows and
 * toggles the empty-state text.
 */
package app.savedlocations;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import app.model.LabelEntry;
import app.storage.GroupDatabase;
import app.ui.GroupsFragment;

import java.util.ArrayList;

public final class GroupAdapter extends RecyclerView.Adapter {

    public final GroupsFragment listener;
    public final ArrayList<LabelEntry> groups;
    public final GroupDatabase dbHelper;
    public LabelEntry boundGroup;
    public LabelEntry chosenGroup = null;
    public int selectedPosition;
    public final TextView emptyView;

    public GroupAdapter(ArrayList<LabelEntry> pGroups, GroupDatabase pDbHelper, GroupsFragment pListener, TextView pEmptyView) {
        groups = pGroups;
        dbHelper = pDbHelper;
        listener = pListener;
        emptyView = pEmptyView;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateEmptyView() {
        notifyDataSetChanged();
        if (groups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;

        boundGroup = groups.get(position);
        viewHolder.titleView.setText(boundGroup.label);
        // The stored color int is applied directly as an ARGB background.
        viewHolder.colorView.setBackgroundColor(boundGroup.color);
        viewHolder.editButton.setTag(position);
        viewHolder.deleteButton.setTag(position);
        // The row tag is set, but in this bind only the edit and delete buttons get click
        // listeners.
        viewHolder.itemView.setTag(position);

        viewHolder.editButton.setOnClickListener(new GroupClickListener(this));
        viewHolder.deleteButton.setOnClickListener(new GroupDeleteListener(this));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_saved_dg_location_groups, parent, false);
        return new GroupViewHolder(view);
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder {
        public final View colorView;
        public final TextView titleView;
        public final ImageView editButton;
        public final ImageView deleteButton;
        public final View itemView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            colorView = itemView.findViewById(R.id.vColor);
            titleView = itemView.findViewById(R.id.tvTitle);
            editButton = itemView.findViewById(R.id.ivEdit);
            deleteButton = itemView.findViewById(R.id.ivDelete);
        }
    }
}
