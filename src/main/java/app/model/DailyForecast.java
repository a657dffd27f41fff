package app.model;

/**
 * One daily forecast row; the no-arg constructor leaves every field null.
 */
public final class DailyForecast {
    public String dayName, minTemperature, maxTemperature, iconCode, iconPhrase;

    public DailyForecast() {
    }
}
