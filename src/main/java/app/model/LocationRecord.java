package app.model;

/**
 * One daily forecast row; the no-arg constructor leaves every field null.
 */
public final class LocationRecord {
    public String dayName, minTemperature, maxTemperature, iconCode, iconPhrase;

    public LocationRecord() {
    }
}
