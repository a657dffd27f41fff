// Stand-in for Play services' LocationSettingsResponse: the result of a satisfied settings check.
package com.google.android.gms.location;

/**
 * Holds no location settings states, unlike the real response.
 */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
