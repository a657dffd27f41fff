/*
 * Handles a tap on a row's map thumbnail. It records the tagged row as the adapter's selection,
 * then opens PathOnMapActivity with that trip as JSON under clickedHistoryWithDetails.
 */
package room;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.PathOnMapActivity;

import com.google.gson.Gson;

public final class HistoryMapClickListener implements View.OnClickListener{

    public final HistoryAdapter adapter;

    public HistoryMapClickListener(HistoryAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position stored in onBindViewHolder.
        adapter.selectedPosition = (int) view.getTag();
        Context context = adapter.context;
        Intent intent = new Intent(context, PathOnMapActivity.class);
        Gson gson = new Gson();
        String selectedHistoryString = gson.toJson(adapter.getCurrentList().get(adapter.selectedPosition));
        intent.putExtra("clickedHistoryWithDetails", selectedHistoryString);
        context.startActivity(intent);
    }
}
