/*
 * Holds a speed in km/h: setValue multiplies by the unit's kmh size and convertTo divides by it,
 * so 10 MS stores 36 and reads as 36 KMH.
 */
package units;

/** A speed set in one unit and read back in another. */
public final class SpeedConverter {
    private double kmh;

    /** Sets converter to value, given in unit. */
    public static void setValue(SpeedConverter converter, double value, SpeedUnit unit) {
        converter.kmh = value * unit.kmh;
    }

    public double convertTo(SpeedUnit unit) {
        return kmh / unit.kmh;
    }
}
