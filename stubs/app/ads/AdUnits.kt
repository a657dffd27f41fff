// Stand-in for the ad SDK's ad units, requests and controllers: plain holders; requests go to the sender given.
package app.ads

import android.content.SharedPreferences
import errors.LoadError
import network.UrlFactory
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

enum class AdType { Interstitial, Rewarded, Banner, NativeAd, CloseOnError }

class AdUnit(val name: String, val reward: Int, val adId: String?, val cgn: String?, val rewardCurrency: String?)

class AppRequest(val adUnitId: String) {
    var adUnit: AdUnit? = null
}

class AdConfig(val id: String)

fun interface AdLoader {
    fun load(request: AppRequest, configId: String, callback: AdTokenMgr, listener: AdTokenMgr)
}

class AdTokenMgr(val adLoader: AdLoader, val config: AdConfig) {
    val units = HashMap<String, AdUnit?>()
    val failures = HashMap<String, LoadError>()

    fun put(adUnitId: String, adUnit: AdUnit?) {
        units[adUnitId] = adUnit
    }
}

typealias AdRequestor = AppRequest
typealias AdLoadListener = AdTokenMgr

class CachedLoadStep(private val requestor: AdRequestor, private val listener: AdLoadListener) {
    fun invoke(result: LoadResult, error: LoadError) {
        listener.failures[requestor.adUnitId] = error
    }
}

class AdLoadParams
class Base64Wrapper
object AndroidVersion

class SdkConfig internal constructor(internal val omSdk: OmSdkModel? = null, val settings: Map<String, Any?> = emptyMap())

open class BaseAdController(
    adLoadParams: AdLoadParams, adUnitRenderer: AdUnitRenderer, sdkConfig: AtomicReference<SdkConfig>,
    executor: ScheduledExecutorService, labels: AdFormatLabels, session: SessionCounter, base64: Base64Wrapper,
    eventTracker: EventTracker, androidVersion: AndroidVersion,
) {
    lateinit var adHolder: adsdk.AdHolder
    lateinit var renderer: adsdk.AdRenderer
    var lastShowError: aderrors.LoadError.Code? = null
        private set

    open fun handleAdEvent(event: String) {}

    open fun onShowError(request: adsdk.AdShowRequest, code: aderrors.LoadError.Code) {
        lastShowError = code
        AdLog.d("Show failed at ${request.location}: $code")
    }

    open fun onAdFailToLoad(type: model.LoadError.Type, location: String?) = AdLog.e("Ad failed to load: $type at $location")
}

interface ImpressionCallback

open class AdUnitRenderer(val controller: ImpressionController) : ImpressionCallback {
    var clickHandler: ClickHandler? = null
    var observers: Observers? = null
    val session = RendererSession()

    open fun notifyEvent(event: Int) = AdLog.d("Impression event $event")
}

class ClickHandler(val urlHandler: UrlHandler?)

fun interface UrlHandler {
    fun openUrl(payload: AdPayload)
}

class Playback {
    var totalDuration = 0f
}

class ViewObservers(val playback: Playback = Playback())
class Observers(val view: ViewObservers = ViewObservers())

class RendererSession {
    var state: Any? = null
}

open class ImpressionController(val networkService: NetworkService, val adFormat: String, val mediation: String?) {
    var closed = false

    fun close() {
        closed = true
    }
}

class NetworkService(val sender: RequestSender)

fun interface RequestSender {
    fun beginLoad(request: NetworkRequest)
}

interface NetworkRequest

data class RewardRequest(val reward: Int, val adFormat: String, val mediation: String?, val adName: String) : NetworkRequest

class CompleteRequest(
    val urlFactory: UrlFactory, val requestBodyBuilder: TrackingBodyBuilder, val sender: RequestSender, val eventTracker: EventTracker?,
) {
    var requestListener: Tagged? = null
}

class ImpressionRequest(
    baseUrl: String, path: String, val body: JSONObject, val priority: Int, val owner: CompleteRequest?, val eventTracker: EventTracker?,
) : NetworkRequest {
    @JvmField val endpoint = baseUrl + path
    @JvmField var events: JSONArray? = null
    val headers = LinkedHashMap<String, Any?>()

    fun noteHeader(name: String, value: Any?) {
        headers[name] = value
    }

    interface Callback {
        fun onRequestSuccess(request: ImpressionRequest, response: JSONObject)
        fun onRequestFailed(request: ImpressionRequest, error: LoadError)
    }
}

interface AdEventListener {
    fun logMessage(message: String) {}
    fun fireSessionEvent() {}
    fun finishSession() {}
    fun addFriendlyObstruction(view: android.widget.ImageView?) {}
    fun onAdCompleted() {}
    fun onVideoComplete(location: String, playbackMs: Float?, durationMs: Float?) {}
}

class EventCache(@JvmField val prefs: SharedPreferences)

class TaskQueue : AsyncCallbackTask.Callback {
    @JvmField var currentTask: AsyncCallbackTask? = null
    val pending = ArrayDeque<AsyncCallbackTask>()

    @Suppress("DEPRECATION")
    fun runNext() {
        if (currentTask != null) return
        val next = pending.removeFirstOrNull() ?: return
        currentTask = next
        next.listener = this
        next.execute()
    }
}

class PrioritizedEntry(@JvmField val priority: Int)

open class AdViewEvents : AdViewCallbacks {
    override fun onVisibilityChanged(visible: Boolean) = AdLog.d("Ad view visible: $visible")
    override fun onShown() = AdLog.d("Ad view shown")
    override fun onError(error: LoadError.ErrorType, sdkErrorCode: String) = AdLog.e("Ad view error $error: $sdkErrorCode")
    override fun onClosed() = AdLog.d("Ad view closed")
    override fun onReplay() = AdLog.d("Ad view replayed")
}
