/*
 * Classifies the device as chromebook, watch, tv, tablet or phone from system features, UI mode,
 * screen size and build fields. The checks run in that order and the first match wins.
 */
package app.ads

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

class DeviceTypeResolver (
    private val context: Context,
    private val displayMeasurement: DisplayMeasurement
) {

    fun getDeviceType(): String {
        var type = "phone"
        // Without resources or a package manager, the default phone is returned early.
        val config: Configuration = context.resources?.configuration ?: return type
        val modeType = config.uiMode and Configuration.UI_MODE_TYPE_MASK
        val screenLayout = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val packageManager: PackageManager = context.packageManager ?: return type

        // Any one of three signals is enough: the ARC device-management feature, brand and
        // manufacturer both exactly chromium, or a device name ending in _cheets.
        val chromebook = packageManager.let {
             it.hasSystemFeature("org.chromium.arc.device_management")
                    || (Build.BRAND?.equals("chromium") ?: false
                    && Build.MANUFACTURER.equals("chromium"))
                    || Build.DEVICE?.matches(".+_cheets".toRegex()) ?: false
        }

        return when {
            chromebook -> "chromebook"
            packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)
                    || modeType == Configuration.UI_MODE_TYPE_WATCH  -> "watch"

            packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                    || modeType == Configuration.UI_MODE_TYPE_TELEVISION -> "tv"

            else -> {
                // Amazon devices count as tablets at any screen size; for other devices only the
                // XLARGE size bucket counts, so a LARGE screen stays phone.
                if (Build.MANUFACTURER?.equals("Amazon", true) ?: false
                    || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    "tablet"
                } else {
                    type

                }
            }
        }
    }
}
