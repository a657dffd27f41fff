/*
 * Mutable holder for a weather city's id, name, lat/lng string and default flag, with a readable
 * toString.
 */
package app.model;

public final class WeatherCityModel {
    public String cityId;
    public String cityName;
    public String cityLatLng;
    public boolean isDefault;

    public WeatherCityModel() {
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WeatherCityModel{cityID='");
        sb.append(this.cityId);
        sb.append("', cityName='");
        sb.append(this.cityName);
        sb.append("', cityLatLng='");
        sb.append(this.cityLatLng);
        sb.append("', isDefault=");
        // The boolean is appended unquoted before the closing brace.
        return sb.append(this.isDefault).append('}').toString();
    }

    /**
     * Leaves cityId null and isDefault false; callers must assign those separately.
     */
    public WeatherCityModel(String cityName, String cityLatLng) {
        this.cityName = cityName;
        this.cityLatLng = cityLatLng;
    }
}
