package room;

import trip.history.TripWithDetails;
import reflect.TypeCapture;

/**
 * Captures TripWithDetails as a reflective Type for JSON deserialization.
 */
public final class DetailTypeToken extends TypeCapture<TripWithDetails> {
}
