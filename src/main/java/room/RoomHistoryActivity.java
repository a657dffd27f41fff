package room;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.k0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import com.alrorio.smart.gps.altimeter.altitude.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import trip.history.HistoryNode;
import trip.history.HistoryViewModel;
import trip.history.TripWithDetails;
import ui.actionbar.h_2;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import q0.n_2;

/**
 * Lists stored trips from HistoryViewModel; the list is refreshed through HistoryObserver rather
 * than loaded once.
 */
public class RoomHistoryActivity extends h_2 {

    public RecyclerView recyclerView;
    public HistoryViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_history);
        recyclerView = (RecyclerView) findViewById(R.id.rvHistory);
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        final HistoryAdapter historyAdapter = new HistoryAdapter(this, "","","");
        recyclerView.setAdapter(historyAdapter);
        viewModel = new k0_2(this).a(HistoryViewModel.class);
        // Each list emitted by allTrips reaches the adapter via HistoryObserver.updateList.
        viewModel.allTrips.observe(this, new HistoryObserver(historyAdapter));

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.idFABAdd);
        floatingActionButton.setOnClickListener(new AddClickListener());


        // attach the item touch helper to the list, detaching it from any previous list first
        v_2 touchHelper = new v_2(new v_2.g_2() {

        });
        RecyclerView attachedList = touchHelper.r;
        if (attachedList != recyclerView) {
            RecyclerView.q_2 itemTouchListener = touchHelper.z;
            if (attachedList != null) {
                attachedList.X(touchHelper);
                RecyclerView previousList = touchHelper.r;
                previousList.o.remove(itemTouchListener);
                if (previousList.p == itemTouchListener) {
                    previousList.p = null;
                }
                ArrayList attachStateListeners = touchHelper.r.A;
                if (attachStateListeners != null) {
                    attachStateListeners.remove(touchHelper);
                }
                ArrayList recoverAnimations = touchHelper.p;
                int size = recoverAnimations.size();
                while (--size >= 0) {
                    RecyclerView.b0_2 viewHolder = ((v_2.f_2) recoverAnimations.get(0)).e;
                    touchHelper.m.getClass();
                    v_2.d_2.a(viewHolder);
                }
                recoverAnimations.clear();
                touchHelper.w = null;
                VelocityTracker velocityTracker = touchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    touchHelper.t = null;
                }
                v_2.e_2 gestureListener = touchHelper.y;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    touchHelper.y = null;
                }
                if (touchHelper.x != null) {
                    touchHelper.x = null;
                }
            }
            touchHelper.r = recyclerView;
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                // Swipe escape velocities come from the RecyclerView library's dimension resources
                // and touch slop from ViewConfiguration, so thresholds scale with the device's
                // display.
                touchHelper.f = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity);
                touchHelper.g = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity);
                touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
                touchHelper.r.g(touchHelper);
                touchHelper.r.o.add(itemTouchListener);
                RecyclerView newList = touchHelper.r;
                if (newList.A == null) {
                    newList.A = new ArrayList<>();
                }
                newList.A.add(touchHelper);
                touchHelper.y = touchHelper.new e_2();
                touchHelper.x = new n_2(touchHelper.r.getContext(), touchHelper.y);
            }
        }

        historyAdapter.clickListener = new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public final void onHistoryClick(TripWithDetails history, View view) {

            }

            // Edits a copy made by a JSON round trip, so the adapter's own object is left
            // unchanged until the saved update comes back through allTrips.
            @Override
            public final void onHistoryUpdate(TripWithDetails history){
                // Same captured type as the detail screen so the round trip keeps the nested
                // lists.
                final Type type = new HistoryTypeToken().getType();
                TripWithDetails historyWithDetails = new Gson().fromJson(new Gson().toJson(history), type);

                List<HistoryNode> details = historyWithDetails.details;
                for (int index = 0; index < details.size(); index++) {
                    // Appends again on every call: "a" becomes "a_updated", then
                    // "a_updated_updated".
                    details.get(index).exerciseType += "_updated";
                }

                historyWithDetails.history.title += "_updated";

                viewModel.updateTrip(historyWithDetails);
            }
        };

    }

}
