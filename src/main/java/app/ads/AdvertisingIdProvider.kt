/*
 * Produces an advertising-id holder and a device identifier. On devices whose manufacturer is
 * Amazon, invoke reads the tracking limit and id from secure settings and checks them against the
 * Amazon source's restriction; on other devices it returns the Google result. getUniqueId works
 * apart from invoke: it returns the Android id only below API 26, and only when the manifest flag,
 * the caller's tracking limit and one fixed value don't block it. Otherwise it returns a random
 * UUID saved in shared preferences, so the same value comes back on later calls.
 */
package app.ads

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.pm.PackageManager.GET_META_DATA
import android.os.Build
import android.os.Build.VERSION_CODES.O
import android.provider.Settings
import android.provider.Settings.Secure
import java.util.UUID

internal class AdvertisingIdProvider(
    private val googleAdvertisingId: GoogleAdvertisingIdResult,
    private val amazonAdvertisingId: AmazonAdvertisingIdSource
) {

    /**
     * Read once per instance; invoke compares it to Amazon ignoring case.
     */
    private val manufacturer: String = Build.MANUFACTURER

    fun invoke(): AdvertisingIDHolder {
       return try {
            if (manufacturer.equals("Amazon", true)) {
                val resolver = amazonAdvertisingId.contentResolver
                var advertisingId: String? = null
                // Stays UNKNOWN if a setting is missing, becomes TRACKING_ENABLED only when an id is
                // accepted, and TRACKING_LIMITED when any check rejects it.
                var state = AdvertisingIdState.UNKNOWN
                try {
                    // Any nonzero value means tracking is limited; if the setting is missing,
                    // getInt throws SettingNotFoundException and the state stays UNKNOWN.
                    val limitAdTracking = Secure.getInt(resolver, "limit_ad_tracking") != 0
                    val id = Secure.getString(resolver, "advertising_id")
                    // All three checks must pass: tracking is not limited, the id differs from one
                    // fixed string, and the Amazon source reports no restriction.
                    if (!limitAdTracking && id != "00000000-0000-0000-0000-000000000000" && !amazonAdvertisingId.isRestricted()) {
                        state = AdvertisingIdState.TRACKING_ENABLED
                        advertisingId = id
                    } else {
                        state = AdvertisingIdState.TRACKING_LIMITED
                    }
                } catch (e: Settings.SettingNotFoundException) {
                    // Missing setting: the initial state is kept
                }
                AdvertisingIDHolder(state, advertisingId)
            } else {
                googleAdvertisingId.getAdvertisingId()
            }
        } catch (e: Exception) {
            log("getAdvertisingId error", e)
            AdvertisingIDHolder(AdvertisingIdState.UNKNOWN, "")
        }
    }

    companion object {
        @JvmStatic
        fun getUniqueId(context: Context, isTrackingLimited: Boolean): String {
            // From API 26 (O) on, the Android id is never read, so the UUID branch below always
            // runs.
            val androidId: String? = if (Build.VERSION.SDK_INT >= O) {
                null
            } else {
                val idLimitedFromMetaData = try {
                    val pm = context.packageManager
                    val applicationInfo = pm.getApplicationInfo(context.packageName, GET_META_DATA)
                    // If the meta-data lookup throws for any reason, the flag counts as not set.
                    applicationInfo.metaData["cb.limit.aid"] == 1
                } catch (e: Exception) {
                    false
                }
                if (idLimitedFromMetaData) {
                    null
                } else {
                    val resolver = context.contentResolver
                    val id = resolver?.let {
                        try {
                            Secure.getString(it, Secure.ANDROID_ID)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    // One fixed id value is treated the same as having no id.
                    when (id) {
                        "9774d56d682e549c" -> null
                        else -> id
                    }
                }
            }
            // Example: on API 24 with isTrackingLimited true, the stored UUID is returned even
            // though an Android id was read.
            return if (isTrackingLimited || androidId == null) {
                val prefs = context.getSharedPreferences("cbPrefs", MODE_PRIVATE)
                val uuid = prefs?.let {
                    var id = prefs.getString("cbUUID", null)
                    if (null == id) {
                        id = UUID.randomUUID().toString()
                        // apply saves the value asynchronously, and later calls read it back from
                        // the same key.
                        prefs.edit()?.putString("cbUUID", id)?.apply()
                    }
                    id
                } ?: run {
                    UUID.randomUUID().toString()
                }
                uuid
            } else {
                androidId
            }
        }
    }


}
