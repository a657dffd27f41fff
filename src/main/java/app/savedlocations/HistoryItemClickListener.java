/*
 * Handles a click on an AltitudeHistoryAdapter row. It reads the row position from the view tag
 * set during binding, records that entry as the adapter's selectedItem, and starts
 * AltitudeDGHistoryDGActivity with the entry's date in the selectedMonth extra.
 */
package app.savedlocations;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryDGActivity;

public final class HistoryItemClickListener implements View.OnClickListener {
    public final AltitudeHistoryAdapter adapter;

    public HistoryItemClickListener(AltitudeHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int position = (Integer) view.getTag();
        adapter.selectedItem = adapter.items.get(position);
        Context context = adapter.context;
        Intent intent = new Intent(context, AltitudeDGHistoryDGActivity.class);
        intent.putExtra("selectedMonth", adapter.selectedItem.date);
        context.startActivity(intent);
    }
}
