// Stand-in for the AccuWeather and AirVisual web APIs: a local HTTP server whose answers are computed from the request's coordinates or location key.
package weatherstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves, on 127.0.0.1 and a free port, the requests the app sends:
 * {@code locations/v1/cities/geoposition/search?q=lat,lng}, {@code currentconditions/v1/<key>},
 * {@code forecasts/v1/hourly/12hour/<key>}, {@code forecasts/v1/daily/5day/<key>} and
 * {@code v2/nearest_city?lat=&lon=}, and the weather icons {@code developers/Media/Default/WeatherIcons/NN-s.png}
 * as plain placeholders. A location key encodes its coordinates, so every later answer
 * is computed for the place the key was made for. Weather is a smooth model of latitude, season
 * and local solar time.
 */
public final class WeatherServer {
    /** The system property start() sets to the base URL ("http://127.0.0.1:port/"). */
    public static final String BASE_URL_PROPERTY = "weather.base.url";

    /** Where the app loads its weather icons, {@code NN-s.png}, below the base URL. */
    private static final String ICON_PATH = "/developers/Media/Default/WeatherIcons/";
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    private static final int LNG_STEPS = 36001;
    private static HttpServer server;

    private WeatherServer() {
    }

    /** Starts the server once, sets BASE_URL_PROPERTY and returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", WeatherServer::handle);
            server.start();
        }
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        System.clearProperty(BASE_URL_PROPERTY);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Query parameters are read only for q, lat and lon, so no apikey or key is needed, though
        // AccuWeather and AirVisual both reject a request without one.
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.startsWith(ICON_PATH) && path.endsWith("-s.png")) {
            try {
                send(exchange, 200, "image/png", icon(Integer.parseInt(path.substring(ICON_PATH.length(), path.length() - 6))));
            } catch (NumberFormatException e) {
                send(exchange, 404, "text/plain", ("No icon at " + path).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        int status = 200;
        JsonElement body;
        long now = System.currentTimeMillis();
        try {
            if (path.equals("/v2/nearest_city")) {
                body = airQuality(number(query.get("lat")), number(query.get("lon")), now);
            } else if (path.equals("/locations/v1/cities/geoposition/search")) {
                String[] latLng = String.valueOf(query.get("q")).split(",");
                if (latLng.length != 2) throw new IllegalArgumentException("q must be latitude,longitude");
                body = location(number(latLng[0]), number(latLng[1]));
            } else if (path.startsWith("/currentconditions/v1/")) {
                double[] place = place(path.substring("/currentconditions/v1/".length()));
                JsonArray conditions = new JsonArray();
                conditions.add(conditions(place[0], place[1], now));
                body = conditions;
            } else if (path.startsWith("/forecasts/v1/hourly/12hour/")) {
                body = hourly(place(path.substring("/forecasts/v1/hourly/12hour/".length())), now);
            } else if (path.startsWith("/forecasts/v1/daily/5day/")) {
                body = daily(place(path.substring("/forecasts/v1/daily/5day/".length())), now);
            } else {
                status = 404;
                body = obj("Code", "ResourceNotFound", "Message", "No resource at " + path);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = path.startsWith("/v2/") ? obj("status", "fail", "data", obj("message", e.getMessage()))
                    : obj("Code", "400", "Message", e.getMessage());
        }
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A placeholder weather icon: one solid disc whose hue follows the icon number. */
    private static byte[] icon(int number) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((number % 45) / 45f, 0.8f, 0.9f));
        graphics.fillOval(4, 4, 56, 56);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static double number(String text) {
        if (text == null) throw new IllegalArgumentException("missing coordinate");
        double value = Double.parseDouble(text.trim());
        if (Double.isNaN(value) || Double.isInfinite(value)) throw new IllegalArgumentException("bad coordinate " + text);
        return value;
    }

    /** The key of the place nearest (lat, lng) on a 0.01° grid. */
    private static long key(double lat, double lng) {
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new IllegalArgumentException("coordinates out of range");
        // AccuWeather's location keys are ids of its own places, while here the key is the 0.01°
        // grid cell itself, so (10.5, 20.25) gives 10050 × 36001 + 20025 = 361830075.
        return Math.round((lat + 90) * 100) * LNG_STEPS + Math.round((lng + 180) * 100);
    }

    /** The latitude and longitude a key was made for. */
    private static double[] place(String key) {
        long value = Long.parseLong(key);
        if (value < 0 || value / LNG_STEPS > 18000) throw new IllegalArgumentException("unknown location key " + key);
        return new double[]{(value / LNG_STEPS - 9000) / 100.0, (value % LNG_STEPS - 18000) / 100.0};
    }

    private static String name(double lat, double lng) {
        return String.format(Locale.ROOT, "%.2f\u00B0%s %.2f\u00B0%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lng), lng < 0 ? "W" : "E");
    }

    private static JsonObject location(double lat, double lng) {
        long key = key(lat, lng);
        double[] place = place(Long.toString(key));
        // The place is named by its rounded coordinates in country ZZ, whereas AccuWeather answers
        // with the nearest real city and its country.
        return obj("Key", Long.toString(key), "Type", "City", "LocalizedName", name(place[0], place[1]),
                "Country", obj("ID", "ZZ", "LocalizedName", "Unknown"),
                "GeoPosition", obj("Latitude", place[0], "Longitude", place[1]));
    }

    private static double localHour(double lng, long millis) {
        return ((millis / (double) HOUR + lng / 15) % 24 + 24) % 24;
    }

    /** °C: warmer toward the equator, in the hemisphere's summer and in the mid-afternoon. */
    private static double temperature(double lat, double lng, long millis) {
        double season = Math.cos(2 * Math.PI * ((millis / (double) DAY) % 365.25 - 196) / 365.25) * Math.signum(lat);
        return 28 - 0.4 * Math.abs(lat) + 0.15 * Math.abs(lat) * season
                + 4 * Math.cos(2 * Math.PI * (localHour(lng, millis) - 15) / 24);
    }

    /** Relative humidity in %, higher at night. */
    private static int humidity(double lat, double lng, long millis) {
        double value = 55 + 25 * Math.sin(Math.toRadians(lat * 7 + lng * 3))
                + 10 * Math.cos(2 * Math.PI * (localHour(lng, millis) - 4) / 24);
        return (int) Math.max(5, Math.min(100, Math.round(value)));
    }

    private static double windKmh(double lat, double lng, long millis) {
        return 8 + 12 * Math.abs(Math.sin(Math.toRadians(lat * 3 - lng * 5)))
                + 3 * Math.cos(2 * Math.PI * (localHour(lng, millis) - 14) / 24);
    }

    private static double pressureMb(double lat, double lng) {
        return 1013.25 + 8 * Math.sin(Math.toRadians(lat * 5 + lng * 2));
    }

    private static boolean daylight(double lng, long millis) {
        double hour = localHour(lng, millis);
        return hour >= 6 && hour < 18;
    }

    /** AccuWeather icon number for the humidity: clear, partly cloudy, cloudy, showers. */
    private static int icon(int humidity, boolean day) {
        if (humidity < 45) return day ? 1 : 33;
        if (humidity < 60) return day ? 3 : 35;
        return humidity < 75 ? 7 : 12;
    }

    private static String phrase(int icon) {
        switch (icon) {
            case 1: return "Sunny";
            case 33: return "Clear";
            case 3: return "Partly sunny";
            case 35: return "Partly cloudy";
            case 7: return "Cloudy";
            default: return "Showers";
        }
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /**
     * Gives only the Metric reading, while AccuWeather's current conditions also carry an Imperial
     * one for each value.
     */
    private static JsonObject metric(double value, String unit) {
        return obj("Metric", obj("Value", round1(value), "Unit", unit));
    }

    private static JsonObject conditions(double lat, double lng, long now) {
        int humidity = humidity(lat, lng, now);
        int icon = icon(humidity, daylight(lng, now));
        return obj("EpochTime", now / 1000, "WeatherText", phrase(icon), "WeatherIcon", icon,
                "IsDayTime", daylight(lng, now), "Temperature", metric(temperature(lat, lng, now), "C"),
                "RelativeHumidity", humidity, "Wind", obj("Speed", metric(windKmh(lat, lng, now), "km/h")),
                "Visibility", metric(humidity < 75 ? 16.1 : 6.4, "km"), "Pressure", metric(pressureMb(lat, lng), "mb"));
    }

    private static JsonArray hourly(double[] place, long now) {
        JsonArray hours = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            long time = (now / HOUR + i) * HOUR;
            int icon = icon(humidity(place[0], place[1], time), daylight(place[1], time));
            // Always Celsius whatever the metric parameter says, while AccuWeather's forecasts
            // give Fahrenheit unless metric=true is sent.
            hours.add(obj("EpochDateTime", time / 1000, "WeatherIcon", icon, "IconPhrase", phrase(icon),
                    "IsDaylight", daylight(place[1], time),
                    "Temperature", obj("Value", round1(temperature(place[0], place[1], time)), "Unit", "C")));
        }
        return hours;
    }

    /** Five days from today (UTC): the day's 03:00 and 15:00 local temperatures and its 13:00 sky. */
    private static JsonObject daily(double[] place, long now) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < 5; i++) {
            long midnight = (now / DAY + i) * DAY - Math.round(place[1] / 15 * HOUR);
            int icon = icon(humidity(place[0], place[1], midnight + 13 * HOUR), true);
            days.add(obj("EpochDate", (midnight + 7 * HOUR) / 1000,
                    "Temperature", obj("Minimum", obj("Value", round1(temperature(place[0], place[1], midnight + 3 * HOUR)), "Unit", "C"),
                            "Maximum", obj("Value", round1(temperature(place[0], place[1], midnight + 15 * HOUR)), "Unit", "C")),
                    "Day", obj("Icon", icon, "IconPhrase", phrase(icon))));
        }
        // There is no Headline and no Night part for each day, though AccuWeather's 5-day forecast
        // carries both.
        return obj("DailyForecasts", days);
    }

    /** AirVisual's nearest-city answer: US AQI and main pollutant, and the weather there. */
    private static JsonObject airQuality(double lat, double lng, long now) {
        key(lat, lng);
        int humidity = humidity(lat, lng, now);
        int icon = icon(humidity, daylight(lng, now));
        String sky = icon == 1 || icon == 33 ? "01" : icon == 3 || icon == 35 ? "02" : icon == 7 ? "04" : "10";
        String[] pollutants = {"p2", "p1", "o3", "n2", "s2", "co"};
        int aqi = (int) Math.round(20 + 130 * Math.abs(Math.sin(Math.toRadians(lat * 11 + lng * 13))));
        JsonObject pollution = obj("aqius", aqi, "mainus", pollutants[(int) (Math.abs(lat * lng) % pollutants.length)]);
        JsonObject weather = obj("tp", Math.round(temperature(lat, lng, now)), "pr", Math.round(pressureMb(lat, lng)),
                "hu", humidity, "ws", round1(windKmh(lat, lng, now) / 3.6),
                "wd", (int) (((lat * 37 + lng * 11) % 360 + 360) % 360), "ic", sky + (daylight(lng, now) ? "d" : "n"));
        // There is no state, country, location, timestamp or Chinese AQI, all of which AirVisual's
        // nearest-city answer carries, and the city is named by its coordinates.
        return obj("status", "success", "data", obj("city", name(lat, lng), "current", obj("pollution", pollution, "weather", weather)));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }
}
