/*
 * The package-private km is DistanceConverter's multiplier on input and divisor on output.
 */
package units;

/** Distance units, each with its length in km. */
public enum DistanceUnit {
    KM(1), MI(1.609344), M(0.001), FT(0.0003048);

    final double km;

    DistanceUnit(double km) {
        this.km = km;
    }
}
