/*
 * Lists stored trips and keeps the list in step with the view model: every list emitted by
 * allTrips replaces the adapter's contents. Swiping a row left or right deletes that trip through
 * the view model's DAO. Tapping a row saves an edited copy in which the title and every point's
 * exercise type get an "_updated" suffix. The add button's listener takes no action.
 */
package room;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import trip.history.HistoryNode;
import trip.history.HistoryViewModel;
import trip.history.TripWithDetails;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class RoomHistoryActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public HistoryViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_history);
        recyclerView = findViewById(R.id.rvHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that changes to the contents do not alter its own size.
        recyclerView.setHasFixedSize(true);
        final HistoryAdapter historyAdapter = new HistoryAdapter(this, "","","");
        recyclerView.setAdapter(historyAdapter);
        viewModel = new ViewModelProvider(this).get(HistoryViewModel.class);
        // Each list emitted by allTrips reaches the adapter via HistoryObserver.
        viewModel.allTrips.observe(this, new HistoryObserver(historyAdapter));

        FloatingActionButton floatingActionButton = findViewById(R.id.idFABAdd);
        floatingActionButton.setOnClickListener(new AddClickListener());


        // attach the item touch helper to the list, detaching it from any previous list first
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, so rows are never moved and this only refuses moves.
                return false;
            }

            // A swiped row's trip is deleted; the list then refreshes through allTrips.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is found by its current adapter position; a holder no longer bound
                // reports -1 and the lookup throws.
                new HistoryViewModel.DeleteTripTask(viewModel.dao).execute(historyAdapter.getCurrentList().get(viewHolder.getAdapterPosition()).history);
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);

        historyAdapter.itemClickListener = new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public final void onMoreClick(TripWithDetails history, View view) {

            }

            @Override
            public final void onItemClick(TripWithDetails history){
                // Serializing and parsing builds a separate copy, so the edits below leave the
                // adapter's own objects unchanged.
                final Type type = new HistoryTypeToken().getType();
                TripWithDetails historyWithDetails = new Gson().fromJson(new Gson().toJson(history), type);

                List<HistoryNode> details = historyWithDetails.details;
                for (int index = 0; index < details.size(); index++) {
                    // The suffix is appended on every click, so "Hiking" becomes "Hiking_updated"
                    // and then "Hiking_updated_updated"; a null type becomes "null_updated".
                    details.get(index).exerciseType += "_updated";
                }

                historyWithDetails.history.title += "_updated";

                viewModel.updateTrip(historyWithDetails);
            }
        };

    }

}
