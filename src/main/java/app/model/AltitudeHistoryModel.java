/*
 * Plain mutable record of one altitude reading together with its date, time, coordinates, method,
 * accuracy and timing values. Callers either pass all ten values to the full constructor or assign
 * the public fields after using the empty one.
 */
package app.model;

public final class AltitudeHistoryModel {
    public String accuracy;
    public float altitude;
    public float min;
    public long timeInMilliSeconds;
    public String date, time, method;
    public long minuteOfDay;
    public double lat, lng;

    public AltitudeHistoryModel() {}

    @Override
    public final String toString() {
        // Prints every field as name=value and quotes the string fields; a string field that was
        // never set prints as null.
        return "AltitudeHistoryModel{date='" + this.date + "', time='" + this.time + "', lat=" + this.lat + ", lng=" + this.lng + ", method='" + this.method + "', accuracy='" + this.accuracy + "', altitude=" + this.altitude + ", timeInMilliSeconds=" + this.timeInMilliSeconds + ", minuteOfDay=" + this.minuteOfDay + ", min=" + this.min + "}";
    }

    /**
     * Copies each argument into its field without checks. The order matters when calling: lat
     * comes before lng, and altitude before min.
     */
    public AltitudeHistoryModel(String date, String time, double lat, double lng, String method, String accuracy, float altitude, float min, long timeInMilliSeconds, long minuteOfDay) {
        this.date = date;
        this.time = time;
        this.lat = lat;
        this.lng = lng;
        this.method = method;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.min = min;
        this.timeInMilliSeconds = timeInMilliSeconds;
        this.minuteOfDay = minuteOfDay;
    }
}
