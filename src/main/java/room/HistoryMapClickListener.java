package room;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.PathOnMapActivity;

import com.google.gson.Gson;

public final class HistoryMapClickListener implements View.OnClickListener{

    public final HistoryAdapter adapter;

    public HistoryMapClickListener(HistoryAdapter adapter2){
        this.adapter = adapter2;
    }

    @Override
    public void onClick(View view) {
        HistoryAdapter adapter2 = this.adapter;
        // The tag holds the position stored at bind time. Keeping it in selectedPosition lets the
        // fragment refresh that row's map path on resume.
        adapter2.selectedPosition = (int)(int)view.getTag();
        Context context = adapter2.context;
        Intent i = new Intent(context, PathOnMapActivity.class);
        Gson obj = new Gson();
        HistoryAdapter adapter3 = this.adapter;
        String selectedHistoryString = obj.toJson(adapter3.getCurrentList().get(adapter3.selectedPosition));
        // Same extra key as the detail screen opened by a row click, so both screens read the trip
        // the same way.
        i.putExtra("clickedHistoryWithDetails", selectedHistoryString);
        context.startActivity(i);
    }
}
