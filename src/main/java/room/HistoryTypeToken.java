package room;

import trip.history.TripWithDetails;
import reflect.TypeCapture;

/**
 * Captures TripWithDetails as a reflective Type for JSON round trips.
 */
public final class HistoryTypeToken extends TypeCapture<TripWithDetails> {
}
