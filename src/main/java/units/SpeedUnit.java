/*
 * The package-private kmh is SpeedConverter's multiplier on input and divisor on output.
 */
package units;

/** Speed units, each with its size in km/h. */
public enum SpeedUnit {
    KMH(1), MIH(1.609344), MS(3.6), FTS(1.09728);

    final double kmh;

    SpeedUnit(double kmh) {
        this.kmh = kmh;
    }
}
