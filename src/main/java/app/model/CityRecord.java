package app.model;

/**
 * Four positional string slots, all null until a caller assigns them.
 */
public final class CityRecord {
    public String first, second, third, fourth;

    public CityRecord() {
    }
}
