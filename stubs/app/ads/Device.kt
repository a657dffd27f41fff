// Stand-in for the ad SDK's device and advertising-ID sources: no Play services here, so the Google ID is unknown.
package app.ads

import android.content.ContentResolver

enum class AdvertisingIdState { UNKNOWN, TRACKING_ENABLED, TRACKING_LIMITED }

class GoogleAdvertisingIdResult {
    fun getAdvertisingId() = AdvertisingIDHolder(AdvertisingIdState.UNKNOWN, null)
}

class AmazonAdvertisingIdSource(val contentResolver: ContentResolver, private val restricted: Boolean = false) {
    fun isRestricted() = restricted
}

class DisplayMeasurement
class DeviceFieldsWrapper

enum class TrackingStatus { Default }
