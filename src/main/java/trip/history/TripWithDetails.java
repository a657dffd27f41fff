/*
 * Pairs one history row, which may be null, with its detail rows; HistoryLoader always passes a
 * non-null list.
 */
package trip.history;

import java.util.ArrayList;
import java.util.List;

public final class TripWithDetails {

    public final List<HistoryNode> details;
    public final TripHistory history;

    public TripWithDetails(TripHistory tripHistory, ArrayList details) {
        this.history = tripHistory;
        this.details = details;
    }
}
