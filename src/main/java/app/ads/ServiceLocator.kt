/*
 * Holds the ad code's shared services, each built on first read by a provider object; most
 * providers receive this locator so they can reach sibling services.
 */
package app.ads

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences

/** Implementation of [AdProvider] that creates its dependencies lazily. */
class ServiceLocator(override val application: Application, override val context: Context) :
    AdProvider {

    /**
     * Kotlin's default lazy mode is synchronized, so each provider runs once even under concurrent
     * first reads.
     */
    override val sharedPreferences by lazy(SharedPreferencesProvider(this))
    override val trackingSharedPreferences by lazy(TrackingPrefsProvider(this))
    /**
     * These three initializers take no reference to this locator.
     */
    override val android by lazy(DefaultResultSupplier)
    override val deviceInfo by lazy(DeviceInfoProvider.instance)
    override val settings by lazy(SettingsProvider.instance)
    override val sessionStore by lazy(SessionStoreProvider(this))
    override val network by lazy(ProviderFactory(this))
    /**
     * timer and scheduler override nothing, so callers need this class type.
     */
    val timer by lazy(TimerProvider(this))
    val scheduler by lazy(SchedulerProvider(this))
    override val tracker by lazy(TrackerProvider(this))
    override val userInterface by lazy(UserInterfaceProvider(this))
    override val contentResolver by lazy(ContentResolverProvider(this))
}
