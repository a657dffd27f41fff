package room;

import trip.history.TripWithDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Captures TripWithDetails as a reflective Type for JSON deserialization.
 */
public final class DetailTypeToken extends TypeToken<TripWithDetails> {
}
