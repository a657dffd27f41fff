/*
 * Shows AltitudeHistoryModel entries in a RecyclerView, one row per entry with its date and
 * HTML-styled max and min altitudes. The constructor picks the unit suffix once from
 * UnitUtils.getAltitudeUnit. onBindViewHolder tags each row with its position and attaches a
 * HistoryItemClickListener, which reads that tag back to set selectedItem and open the history
 * screen for the entry's date.
 */
package app.savedlocations;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.ArrayList;
import java.util.Locale;

import app.ads2.UnitUtils;
import app.model.AltitudeHistoryModel;

public final class AltitudeHistoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Overwritten on every bind, so it holds whichever item was bound last, not the one the user
     * picked.
     */
    public AltitudeHistoryModel currentItem;
    public final ArrayList<AltitudeHistoryModel> items;
    public final String maxLabel;
    public final String minLabel;
    /**
     * Stays null until a row is clicked; HistoryItemClickListener sets it.
     */
    public AltitudeHistoryModel selectedItem = null;
    /**
     * Defaults to metres; the constructor matches the feet and mile settings case-insensitively,
     * and any other setting keeps " m".
     */
    public String unit = " m";

    public final class AltitudeHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;
        public final TextView maxAltitudeText;
        public final TextView minAltitudeText;

        public final View rootView;

        public AltitudeHistoryViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.maxAltitudeText = view.findViewById(R.id.tvMaxAltitude);
            this.minAltitudeText = view.findViewById(R.id.tvMinAltitude);
            this.dateText = view.findViewById(R.id.tvDateDay);
        }
    }

    public AltitudeHistoryAdapter(Context context, ArrayList<AltitudeHistoryModel> items) {
        this.context = context;
        this.items = items;
        this.maxLabel = "<font color=#0047DA>Max: </font>";
        this.minLabel = "<font color=#0047DA>Min: </font>";
        String altitudeUnit = UnitUtils.getAltitudeUnit(context);
        if (altitudeUnit.equalsIgnoreCase("feet")) {
            this.unit = " ft";
        } else if (altitudeUnit.equalsIgnoreCase("mile")) {
            this.unit = " mi";
        }
    }

    @Override

    public final int getItemCount() {
        return this.items.size();
    }

    @Override

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AltitudeHistoryViewHolder altitudeHistoryViewHolder = (AltitudeHistoryViewHolder) viewHolder;
        this.currentItem = this.items.get(position);
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale. An
        // altitude of 1234.5 with the feet setting shows as "Max: 1234.50 ft", with the label in
        // blue.
        altitudeHistoryViewHolder.maxAltitudeText.setText(Html.fromHtml(this.maxLabel + String.format(Locale.ENGLISH, "%.2f", this.currentItem.altitude) + this.unit + "</font>"));
        Spanned minAltitudeHtml = Html.fromHtml(this.minLabel + String.format(Locale.ENGLISH, "%.2f", this.currentItem.min) + this.unit + "</font>");
        altitudeHistoryViewHolder.minAltitudeText.setText(minAltitudeHtml);
        altitudeHistoryViewHolder.dateText.setText(this.currentItem.date);
        View view = altitudeHistoryViewHolder.rootView;
        // The tag carries the adapter position that HistoryItemClickListener uses to index items.
        view.setTag(position);
        view.setOnClickListener(new HistoryItemClickListener(this));
    }

    @Override

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AltitudeHistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_altitude_dg_hisory_listing, viewGroup, false));
    }
}
