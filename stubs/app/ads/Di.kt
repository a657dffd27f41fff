// Stand-in for the ad SDK's dependency graph: components and providers built from the context they are given.
package app.ads

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import app.timing.TrackerClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import resolver.UrlSettings
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class Session
class SdkInitializer
class TokenGenerator
class Identity

class SdkComponents {
    var application: Application? = null
    val config = AtomicReference(SdkConfig())
    val session = lazy { Session() }
}

interface AdProvider {
    val application: Application
    val context: Context
    val sharedPreferences: SharedPreferences
    val trackingSharedPreferences: SharedPreferences
    val contentResolver: ContentResolver
    val android: Any
    val deviceInfo: Any
    val settings: Any
    val sessionStore: Any
    val network: Any
    val tracker: Any
    val userInterface: Any
    val preferences: SharedPreferences get() = sharedPreferences
    fun coreComponent(): Any = android
    fun extraComponent(): Any = deviceInfo
}

fun AdProvider.getContext() = context

class SharedPreferencesProvider(private val owner: ServiceLocator) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = owner.context.getSharedPreferences("cbPrefs", Context.MODE_PRIVATE)
}

class DeviceInfoProvider : () -> DisplaySize {
    override fun invoke() = Resources.getSystem().displayMetrics.let { DisplaySize(it.widthPixels, it.heightPixels) }

    companion object {
        val instance = DeviceInfoProvider()
    }
}

class SettingsProvider : () -> SdkConfig {
    override fun invoke() = SdkConfig()

    companion object {
        val instance = SettingsProvider()
    }
}

class SessionStoreProvider(private val owner: ServiceLocator) : () -> SessionCounter {
    override fun invoke() = SessionCounter(owner.sharedPreferences)
}

class TimerProvider(private val owner: ServiceLocator) : () -> TrackerClock {
    override fun invoke() = TrackerClock()
}

class SchedulerProvider(private val owner: ServiceLocator) : () -> ScheduledExecutorService {
    override fun invoke(): ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("AdSdk-"))
}

class TrackerProvider(private val owner: ServiceLocator) : () -> Tracker {
    override fun invoke() = TrackerComponent(owner, TrackerDependencies()).tracker
}

class UserInterfaceProvider(private val owner: ServiceLocator) : () -> Handler {
    override fun invoke() = Handler(Looper.getMainLooper())
}

class AdComponents(val core: Any, val extra: Any)

class AdSettings(
    val googleAdvertisingIdResult: Lazy<GoogleAdvertisingIdResult>,
    val amazonAdvertisingIdSource: Lazy<AmazonAdvertisingIdSource>,
    private val options: Map<String, Any?> = emptyMap(),
) {
    fun options() = options
}

open class AndroidComponent(val context: Context) {
    fun window(): WindowManager? = context.getSystemService(WindowManager::class.java)
    fun fonts() = context.resources.configuration.fontScale
    fun environment() = Build.VERSION.SDK_INT
}

class ApplicationComponent(private val config: AtomicReference<SdkConfig> = AtomicReference(SdkConfig())) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    fun applicationScope() = scope
    fun sdkConfig() = config
    fun provide(): Any? = config.get()
}

interface AdComponentProvider {
    fun getAdComponent(): AdComponentImpl
    fun getController(): OmSdkSession
}

class AdComponentImpl(val context: Context, val window: WindowManager?, val fonts: Float, val applicationScope: CoroutineScope)
class ViewHelper
class OmSdkSession(val adComponent: AdComponentImpl, val viewHelper: ViewHelper)
class ViewContext(val context: Context, val environment: Int)
class WebViewHolder(val context: Context)
class ContextComponent(val context: Context)
class AndroidContextWrapper(base: Context) : ContextWrapper(base)

class EmptyResult {
    companion object
}

interface ViewComponent {
    val appOpenAdManager: Lazy<*>
    fun downloads(): DownloadManager
    fun context(): Context
    fun adLocalRepository(): Any
    fun adUseCase(): Any
    fun triggerUseCase(): Any
}

fun interface ProviderHolder {
    fun positionStrategy(): Any
}

class LazyLoader(
    val context: Context, val adLocalRepository: Any, val adUseCase: Any, val triggerUseCase: Any,
    val appOpenAdManager: Any?, val positionStrategy: Any,
)

class PackageInfoProvider(val packageManager: PackageManager)

fun interface SessionSource {
    fun provide(): Any?
}

class ResolverScope(val url: String)

object SdkRegistry {
    fun dependencies() = Dependencies

    object Dependencies {
        fun urlSettings() = UrlSettings()
    }
}
