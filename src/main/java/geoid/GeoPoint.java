/*
 * An immutable pair of latitude and longitude, used as the input point for geoid height lookups.
 */
package geoid;

/** A point on the globe in decimal degrees. */
public final class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
