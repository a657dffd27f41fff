/*
 * Handles the Yes button of the delete-trip dialog. It clears the fragment adapter's selection,
 * then starts a background task that deletes the trip's history row through the view model's DAO.
 */
package trip.history;

import android.content.DialogInterface;

import room.HistoryFragment.TripViewHolder;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final TripViewHolder clickListener;
    public final TripWithDetails trip;

    public DeleteConfirmListener(TripViewHolder clickListener, TripWithDetails tripWithDetails) {
        this.clickListener = clickListener;
        this.trip = tripWithDetails;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HistoryViewModel historyViewModel = this.clickListener.fragment.viewModel;
        TripHistory tripHistory = this.trip.history;
        // The deleted row is no longer selected, so the fragment's onResume does not reload it.
        this.clickListener.fragment.adapter.selectedPosition = -1;
        // The delete runs on an AsyncTask thread, so onClick returns before the row is gone; the
        // allTrips LiveData watches historyTable and reloads once the delete commits.
        new HistoryViewModel.DeleteTripTask(historyViewModel.dao).execute(new TripHistory[]{tripHistory});
    }
}
