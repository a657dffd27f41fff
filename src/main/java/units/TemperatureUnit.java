/*
 * Selects the formula branch in TemperatureConverter, where C falls to the default branches.
 */
package units;

/** Celsius, Fahrenheit and Kelvin. */
public enum TemperatureUnit {
    C, F, K
}
