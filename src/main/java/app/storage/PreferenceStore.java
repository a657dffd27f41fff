/*
 * Persists lists of altitude histories, locations and weather cities in the default
 * SharedPreferences. Each object is turned into JSON with Gson, and the JSON strings are joined
 * with a fixed separator and stored under one key per list. Reading reverses this: getStringList
 * splits the stored string and each piece is parsed back into its model class. The save and get
 * methods for a list must use the same key, and the key names are fixed in each method.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import com.google.gson.Gson;

import app.model.AltitudeHistoryModel;
import app.model.MyLocation;
import app.model.WeatherCityModel;

public final class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns AltitudeHistoryModel objects in the order they were saved, or an empty list when
     * nothing is stored.
     */
    public final ArrayList getAltitudeHistory() {
        Gson jsonConverter = new Gson();
        ArrayList<String> stringList = getStringList("altitudeHistoryModelArrayList");
        ArrayList<AltitudeHistoryModel> histories = new ArrayList<>();
        Iterator<String> it = stringList.iterator();
        while (it.hasNext()) {
            histories.add(jsonConverter.fromJson(it.next(), AltitudeHistoryModel.class));
        }
        return histories;
    }

    /**
     * The returned raw list holds MyLocation objects parsed from the "locations" key.
     */
    public final ArrayList getLocations() {
        Gson jsonConverter = new Gson();
        ArrayList<String> stringList = getStringList("locations");
        ArrayList locations = new ArrayList<>();
        Iterator<String> it = stringList.iterator();
        while (it.hasNext()) {
            locations.add(jsonConverter.fromJson(it.next(), MyLocation.class));
        }
        return locations;
    }

    // Values are stored as one string joined with a separator.
    public final ArrayList<String> getStringList(String key) {
        // A missing key defaults to "", which TextUtils.split turns into an empty array, so an
        // absent list reads back as empty and not as one blank entry. A value that contains the
        // separator would be read back as several entries.
        return new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), "‚‗‚")));
    }

    public final ArrayList getWeatherCities() {
        Gson jsonConverter = new Gson();
        ArrayList<String> stringList = getStringList("weatherCityModelArrayList");
        ArrayList<WeatherCityModel> cities = new ArrayList<>();
        Iterator<String> it = stringList.iterator();
        while (it.hasNext()) {
            cities.add(jsonConverter.fromJson(it.next(), WeatherCityModel.class));
        }
        return cities;
    }

    /**
     * The raw list is iterated as AltitudeHistoryModel, so it must hold only that type for the
     * loop to run.
     */
    public final void saveAltitudeHistory(ArrayList histories) {
        Gson jsonConverter = new Gson();
        ArrayList<String> serialized = new ArrayList<>();
        Iterator<AltitudeHistoryModel> it = histories.iterator();
        while (it.hasNext()) {
            serialized.add(jsonConverter.toJson(it.next()));
        }
        putStringList("altitudeHistoryModelArrayList", serialized);
    }

    /**
     * Any object Gson can serialize is accepted here, but getLocations parses every entry as
     * MyLocation.
     */
    public final void saveLocations(ArrayList locations) {
        Gson jsonConverter = new Gson();
        ArrayList<String> serialized = new ArrayList<>();
        Iterator it = locations.iterator();
        while (it.hasNext()) {
            serialized.add(jsonConverter.toJson(it.next()));
        }
        putStringList("locations", serialized);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. An
     * empty list is stored as "", which reads back as an empty list.
     */
    public final void putStringList(String key, ArrayList<String> values) {
        preferences.edit().putString(key, TextUtils.join("‚‗‚", values.toArray(new String[values.size()]))).apply();
    }

    /**
     * Replaces the whole stored list, so a caller adding one city must pass the full list.
     */
    public final void saveWeatherCities(ArrayList cities) {
        Gson jsonConverter = new Gson();
        ArrayList<String> serialized = new ArrayList<>();
        Iterator<WeatherCityModel> it = cities.iterator();
        while (it.hasNext()) {
            serialized.add(jsonConverter.toJson(it.next()));
        }
        putStringList("weatherCityModelArrayList", serialized);
    }
}
