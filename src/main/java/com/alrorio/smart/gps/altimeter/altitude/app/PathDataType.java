package com.alrorio.smart.gps.altimeter.altitude.app;

import trip.history.TripWithDetails;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing GenericType keeps the TripWithDetails type argument available at runtime.
 */
public final class PathDataType extends TypeToken
<TripWithDetails> { }
