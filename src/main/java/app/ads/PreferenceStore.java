/*
 * Wraps a SharedPreferences reference in a final field for callers to read and edit.
 */
package app.ads;

import android.content.SharedPreferences;

public final class PreferenceStore
{
    public final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }
}
