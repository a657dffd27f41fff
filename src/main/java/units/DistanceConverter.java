/*
 * Holds a distance in km: setValue multiplies by the unit's km length and convertTo divides by it,
 * so 1 MI stores 1.609344 and reads as 1609.344 M.
 */
package units;

/** A distance set in one unit and read back in another. */
public final class DistanceConverter {
    private double km;

    /** Sets converter to value, given in unit. */
    public static void setValue(DistanceConverter converter, double value, DistanceUnit unit) {
        converter.km = value * unit.km;
    }

    public double convertTo(DistanceUnit unit) {
        return km / unit.km;
    }
}
