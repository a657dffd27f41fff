/*
 * Checks how device identity is derived: the advertising-id state read from Settings.Secure
 * depending on the build manufacturer, a UUID kept in shared preferences, device-type precedence
 * and package lookup; ShadowBuild and the shadow PackageManager set device traits inside each
 * test.
 */
package app.ads

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings.Secure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceIdentityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    /**
     * Built fresh for each call; restricted goes to AmazonAdvertisingIdSource.
     */
    private fun provider(restricted: Boolean = false) =
        AdvertisingIdProvider(GoogleAdvertisingIdResult(), AmazonAdvertisingIdSource(resolver, restricted))

    @Test
    fun amazonDevicesReadTheIdFromSettings() {
        ShadowBuild.setManufacturer("Amazon")
        // With nothing written to the settings the state is UNKNOWN and the id null.
        assertEquals(AdvertisingIDHolder(AdvertisingIdState.UNKNOWN, null), provider().invoke())
        Secure.putInt(resolver, "limit_ad_tracking", 0)
        Secure.putString(resolver, "advertising_id", "ad-1")
        // limit_ad_tracking 0 with a stored advertising_id gives TRACKING_ENABLED and that id,
        // while restricted gives TRACKING_LIMITED and no id.
        assertEquals(AdvertisingIDHolder(AdvertisingIdState.TRACKING_ENABLED, "ad-1"), provider().invoke())
        assertEquals(AdvertisingIDHolder(AdvertisingIdState.TRACKING_LIMITED, null), provider(restricted = true).invoke())
        Secure.putString(resolver, "advertising_id", "00000000-0000-0000-0000-000000000000")
        assertEquals(AdvertisingIdState.TRACKING_LIMITED, provider().invoke().advertisingIDState)
        // limit_ad_tracking 1 limits tracking even with an ordinary id.
        Secure.putInt(resolver, "limit_ad_tracking", 1)
        Secure.putString(resolver, "advertising_id", "ad-1")
        assertEquals(AdvertisingIdState.TRACKING_LIMITED, provider().invoke().advertisingIDState)
        // With this manufacturer the provider returns the GoogleAdvertisingIdResult answer
        // instead.
        ShadowBuild.setManufacturer("Google")
        assertEquals(GoogleAdvertisingIdResult().getAdvertisingId(), provider().invoke())
    }

    @Test
    fun uniqueIdIsAStoredUuid() {
        // The first call stores the id under cbUUID in cbPrefs; later calls return that value, and
        // after the file is cleared a new, different one is made.
        val id = AdvertisingIdProvider.getUniqueId(app, false)
        assertEquals(id, app.getSharedPreferences("cbPrefs", Context.MODE_PRIVATE).getString("cbUUID", null))
        assertEquals(id, AdvertisingIdProvider.getUniqueId(app, true))
        app.getSharedPreferences("cbPrefs", Context.MODE_PRIVATE).edit().clear().commit()
        assertNotEquals(id, AdvertisingIdProvider.getUniqueId(app, true))
    }

    @Test
    fun deviceTypeFollowsPrecedence() {
        // Each step adds a trait on top of the last and expects a new answer, so later traits win:
        // tablet for xlarge over phone, then tv, watch, and the device name set below giving
        // chromebook.
        val resolver = DeviceTypeResolver(app, DisplayMeasurement())
        val pm = shadowOf(app.packageManager)
        assertEquals("phone", resolver.getDeviceType())
        RuntimeEnvironment.setQualifiers("+xlarge")
        assertEquals("tablet", resolver.getDeviceType())
        pm.setSystemFeature(PackageManager.FEATURE_TELEVISION, true)
        assertEquals("tv", resolver.getDeviceType())
        pm.setSystemFeature(PackageManager.FEATURE_WATCH, true)
        assertEquals("watch", resolver.getDeviceType())
        ShadowBuild.setDevice("eve_cheets")
        assertEquals("chromebook", resolver.getDeviceType())
    }

    @Test
    fun packageInfoCarriesMetaData() {
        // getPackageInfo should return the info for the app's own package.
        assertEquals(app.packageName, getPackageInfo(app.packageManager, app.packageName).packageName)
    }
}
