package app.ads

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the private `cbPrefsTracking` [SharedPreferences] from the context of the [ServiceLocator].
 ***/
internal class TrackingPrefsProvider(private val owner: ServiceLocator) : Function0<SharedPreferences> {
    /**
     * Android returns the same instance for a given name, so repeated calls reuse it.
     */
    override fun invoke() = owner.context.getSharedPreferences("cbPrefsTracking", Context.MODE_PRIVATE)
}
