/*
 * Every call reopens "mpPref" from the given context and stores it in sharedPreferences. Setters
 * write one key with commit, which writes synchronously. Missing keys read as 0, 0L, an empty
 * string, or true for flags.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences

/** The app's one settings file, "mpPref": units, formats, flags and counters read across the app. */
class SettingsStore {
    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    /**
     * All getters and setters go through open, so sharedPreferences is set only after the first
     * call; reading either lateinit field before then throws.
     */
    private fun open(context: Context): SharedPreferences {
        sharedPreferences = context.getSharedPreferences("mpPref", Context.MODE_PRIVATE)
        return sharedPreferences
    }

    fun getInt(context: Context, key: String): Int = open(context).getInt(key, 0)

    fun setInt(context: Context, value: Int, key: String) {
        editor = open(context).edit()
        editor.putInt(key, value).commit()
    }

    // Unset flags read true, so that "prefIsFirstRun" holds until the welcome slides store false.
    fun getBoolean(context: Context, key: String): Boolean = open(context).getBoolean(key, true)

    fun setBoolean(context: Context, key: String, value: Boolean) {
        editor = open(context).edit()
        editor.putBoolean(key, value).commit()
    }

    /**
     * A missing key gives an empty string rather than null, even though the return type still
     * allows null.
     */
    fun getString(context: Context, key: String): String? = open(context).getString(key, "")

    fun getLong(context: Context, key: String): Long = open(context).getLong(key, 0L)

    fun setLong(context: Context, key: String, value: Long) {
        editor = open(context).edit()
        editor.putLong(key, value).commit()
    }
}
