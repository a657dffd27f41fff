package app.model;

/**
 * Five positional string slots; the no-arg constructor leaves every slot null.
 */
public final class LocationRecord {
    public String first, second, third, fourth, fifth;

    public LocationRecord() {
    }
}
