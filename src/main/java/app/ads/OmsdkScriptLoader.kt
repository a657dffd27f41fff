package app.ads

import android.content.res.Resources
import com.alrorio.smart.gps.altimeter.altitude.app.R

/**
 * Loads the OM SDK script from res/raw/omsdk_v1.
 */
class OmsdkScriptLoader(val resources: Resources) {

    /**
     * Returns the script text as UTF-8, or null if the resource could not be opened or read.
     */
    fun readOmsdkScript(): String? {
        return try {
            // use closes both the stream and the reader, even when reading throws.
            resources.openRawResource(R.raw.omsdk_v1).use { stream ->
                stream.bufferedReader().use { it.readText() }
            }
        } catch (e: Exception) {
            // Every failure, a missing resource included, ends as null, so callers must handle
            // absence.
            AdLog.error("Raw resource file exception", e)
            null
        }
    }
}
