package com.alrorio.smart.gps.altimeter.altitude.app;

import trip.history.TripWithDetails;

import com.google.gson.reflect.TypeToken;

/**
 * Empty subclass whose only content is the TripWithDetails type argument; used by ChartsActivity
 * when reading the trip JSON.
 */
public final class ForecastTypeToken extends TypeToken<TripWithDetails> {}
