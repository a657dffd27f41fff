/*
 * Holds a temperature in Celsius and converts through it with offset formulas, since these scales
 * have different zero points and no single factor works; C takes the default branch in both
 * directions.
 */
package units;

/** A temperature set in one unit and read back in another. */
public final class TemperatureConverter {
    private double celsius;

    /** Sets converter to value, given in unit. */
    public static void setValue(TemperatureConverter converter, double value, TemperatureUnit unit) {
        switch (unit) {
            case F:
                // For 212 F: (212 - 32) * 5 / 9 = 100; value is a double, so the division does not
                // truncate.
                converter.celsius = (value - 32) * 5 / 9;
                break;
            case K:
                converter.celsius = value - 273.15;
                break;
            default:
                converter.celsius = value;
        }
    }

    public double convertTo(TemperatureUnit unit) {
        switch (unit) {
            case F:
                return celsius * 9 / 5 + 32;
            case K:
                return celsius + 273.15;
            default:
                return celsius;
        }
    }
}
