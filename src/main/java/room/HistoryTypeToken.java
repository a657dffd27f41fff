package room;

import trip.history.TripWithDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Captures TripWithDetails as a reflective Type for JSON round trips.
 */
public final class HistoryTypeToken extends TypeToken<TripWithDetails> {
}
