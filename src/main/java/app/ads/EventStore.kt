/*
 * Holds shared preferences, a tracking body builder and a JSON parser that defaults to the
 * JSONObject constructor.
 */
package app.ads

import android.content.SharedPreferences
import org.json.JSONObject

internal class EventStore(
    val sharedPreferences: SharedPreferences,
    val trackingBodyBuilder: TrackingBodyBuilder,
    val jsonFactory: (String) -> JSONObject = { JSONObject(it) },
)
