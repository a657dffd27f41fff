// Stand-in for the OM SDK (viewability): sessions keep their state and send their events as JavaScript to the ad's WebView.
package app.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import checks.SessionChecks
import db.OmidActivation
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

class OmPartner(val name: String, val version: String)

class OmSdkManager(val sdkConfig: AtomicReference<SdkConfig>) {
    fun prepare() {
        OmidActivation.instance.active = true
    }

    fun getPartnerName() = SdkInfo().sdkName

    fun isOmEnabled() = sdkConfig.get()?.omSdk?.isEnabled == true

    companion object {
        fun createPartner() = SdkInfo().let { OmPartner(it.sdkName, it.sdkVersion) }
    }
}

class VerificationItem
class SessionConfiguration(val type: Int)
class SessionContext(val partner: OmPartner, val view: WebView?, val obstructions: List<View>, val verifications: List<VerificationItem>)

class OmSdkSessionApi {
    class SessionBundle(val adSession: OmSession, val adEvents: OmAdEvents, val mediaEvents: OmMediaEvents?)

    companion object {
        fun createAdSessionConfiguration(type: Int) = SessionConfiguration(type)

        fun createAdSessionContext(
            type: Int, partner: OmPartner, view: AdContainerView?, partnerName: String, obstructions: List<View>?,
            verifications: List<VerificationItem>, verificationEnabled: Boolean,
        ) = SessionContext(partner, view, obstructions.orEmpty(), if (verificationEnabled) verifications else emptyList())

        fun createMediaEvents(type: Int, session: OmSession) = OmMediaEvents(session)
    }
}

interface OmImpressionCallback

class ImpressionTracker(view: View, val preDrawListener: ViewTreeObserver.OnPreDrawListener) {
    var job: Job? = null
    val viewTreeObserver = WeakReference(view.viewTreeObserver.apply { addOnPreDrawListener(preDrawListener) })
    var target: View? = view
}

class ObstructionHolder(val bundle: OmSdkSessionApi.SessionBundle, val enabled: Boolean) {
    var firstQuartileSent = false
    var midpointSent = false
    var thirdQuartileSent = false
    var completeSent = false

    fun stopSession() = bundle.adSession.finish()

    fun signal(message: String): OmMediaEvents? {
        if (!enabled) return null.also { AdLog.e("OMSDK $message: OM is disabled") }
        AdLog.d(message)
        return bundle.mediaEvents
    }
}

class OmMediaEvents(val adSession: OmSession) {
    /**
     * Neither call checks its numbers here, whereas the OM SDK's MediaEvents throws
     * IllegalArgumentException for a duration of zero or less or a volume outside 0 to 1.
     */
    fun start(duration: Float, volume: Float) = publish("start", JSONObject().put("duration", duration).put("mediaPlayerVolume", volume))

    fun volumeChange(volume: Float) = publish("volumeChange", JSONObject().put("mediaPlayerVolume", volume))

    private fun publish(event: String, data: JSONObject) {
        SessionChecks.assertCanPublish(adSession)
        adSession.publisher.publishMediaEvent(event, data)
    }
}

open class AdContainerView(context: Context) : WebView(context)

class OmPublisher {
    var adEvents: OmAdEvents? = null
    var view: WebView? = null
    val sessionId = UUID.randomUUID().toString()

    fun webView(): WebView = checkNotNull(view) { "No ad view registered" }

    fun publishMediaEvent(event: String, data: JSONObject?) = ScriptInvoker.invoke(webView(), "publishMediaEvent", event, data, sessionId)
}

class OmSession(val configuration: SessionConfiguration, val context: SessionContext) {
    val publisher = OmPublisher()
    val obstructionRegistry = ObstructionRegistry()
    var isStarted = false
    var isFinished = false
    var loadedEventSent = false

    fun registerAdView(view: AdContainerView?) {
        publisher.view = view
    }

    fun start() {
        if (isStarted) return
        isStarted = true
        ScriptInvoker.invoke(publisher.webView(), "startSession", publisher.sessionId)
    }

    fun finish() {
        if (isStarted && !isFinished) ScriptInvoker.invoke(publisher.view, "finishSession", publisher.sessionId)
        isFinished = true
    }
}

typealias OmSessionImpl = OmSession

class OmAdEvents(val adSession: OmSession) {
    fun loadWithParams(params: LoadEventParams) {
        SessionChecks.assertCanPublish(adSession)
        check(!adSession.loadedEventSent) { "Loaded event can only be sent once" }
        val publisher = adSession.publisher
        ScriptInvoker.publish(publisher.webView(), "publishLoadedEvent", params.toJson(), publisher.sessionId)
        adSession.loadedEventSent = true
    }
}

class LoadEventParams(val autoPlay: Boolean, val duration: Float) {
    fun toJson(): JSONObject = JSONObject().put("autoPlay", autoPlay).put("duration", duration)
}

enum class PlayerState { NORMAL, FULLSCREEN }

enum class ViewPurpose { OTHER }

object JsonUtils {
    @JvmStatic
    fun put(json: JSONObject, key: String, value: Any?) {
        json.put(key, value)
    }

    @JvmStatic
    fun createRect(x: Int, y: Int, width: Int, height: Int): JSONObject =
        JSONObject().put("x", x).put("y", y).put("width", width).put("height", height)
}

object ScriptInvoker {
    val instance get() = this

    fun invoke(webView: WebView?, method: String, vararg args: Any?) {
        val params = args.filterNotNull().joinToString(",") { if (it is String) JSONObject.quote(it) else it.toString() }
        webView?.evaluateJavascript("omidBridge.$method($params)", null)
    }

    fun publish(webView: WebView, method: String, arg: Any?, sessionId: String) = invoke(webView, method, arg, sessionId)
}

typealias OmidBridge = ScriptInvoker

open class SessionBridge(@JvmField val sessionId: String) {
    @JvmField var webViewRef: WebViewReference? = null

    fun getWebView(): WebView? = webViewRef?.get()
}

class WebViewReference(webView: WebView?) : WeakReference<WebView>(webView)

object SessionRegistry {
    private val sessions = ArrayList<AdSession>()

    fun getSessions(): MutableList<AdSession> = sessions
}

interface ViewNodeProcessor {
    fun describe(view: View?): JSONObject
    fun visitChildren(view: View?, state: JSONObject?, visitor: ViewVisitCallback?, orderByZ: Boolean, flag: Boolean)

    interface ViewVisitCallback
}

object ViewTreeScanner : ViewNodeProcessor.ViewVisitCallback {
    @JvmField var handler: Handler? = null
    @JvmField val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            handler?.postDelayed(this, 200)
        }
    }

    @JvmStatic
    fun start() {
        if (handler != null) return
        handler = Handler(Looper.getMainLooper()).apply { post(tickRunnable) }
    }

    fun visit(view: View, processor: ViewNodeProcessor, state: JSONObject, flag: Boolean) {
        val node = processor.describe(view)
        (state.optJSONArray("childViews") ?: JSONArray().also { state.put("childViews", it) }).put(node)
        processor.visitChildren(view, node, this, true, flag)
    }
}

class AdViewHolder(val webView: AdContainerView?)

class SessionScheduler(private val handler: Handler = Handler(Looper.getMainLooper())) {
    fun schedule(delayMillis: Long, task: Runnable) {
        handler.postDelayed(task, delayMillis)
    }
}

open class AdSessionState(val type: Int, val tracker: Any?, val viewHolder: AdViewHolder?, val scheduler: SessionScheduler = SessionScheduler()) {
    var startTime = 0L
    var isFinished = false

    open fun log(message: String) = AdLog.d(message)

    open fun finish() {
        isFinished = true
    }
}

class SessionTimeout(private val state: AdSessionState) : Runnable {
    override fun run() = state.finish()
}

class ObstructionRegistry {
    val obstructions = mutableListOf<ImageViewInfo>()

    companion object {
        @JvmField val REASON_PATTERN: Pattern = Pattern.compile("[a-zA-Z0-9 ]*")
    }
}
