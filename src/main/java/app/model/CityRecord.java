package app.model;

/**
 * One hourly forecast row; every field is null until a caller assigns it.
 */
public final class CityRecord {
    public String time, iconCode, temperature, status;

    public CityRecord() {
    }
}
