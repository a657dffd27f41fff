package com.alrorio.smart.gps.altimeter.altitude.app;

import trip.history.TripWithDetails;

import com.google.gson.reflect.TypeToken;

/**
 * Empty subclass whose only content is the TripWithDetails type argument; used by ChartsActivity,
 * PathOnMapActivity, HistoryDetailActivity and RoomHistoryActivity when reading the trip JSON.
 * Subclassing TypeToken keeps the TripWithDetails type argument available at runtime.
 */
public final class TripWithDetailsTypeToken extends TypeToken<TripWithDetails> {}
