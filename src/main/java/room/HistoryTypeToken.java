package room;

import trip.history.TripWithDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Captures TripWithDetails as a reflective Type for JSON round trips; used by ChartsActivity,
 * PathOnMapActivity, HistoryDetailActivity and RoomHistoryActivity when reading the trip JSON.
 */
public final class HistoryTypeToken extends TypeToken<TripWithDetails> {
}
