// Stand-in for the ad SDK's event tracker: its parts are plain holders; tracking operations pass their argument through.
package app.ads

import android.content.Context
import android.content.SharedPreferences
import app.timing.TrackerClock
import org.json.JSONObject

interface TrackingComponent {
    fun TrackingEvent.enrichEvent(): TrackingEvent = this
    fun trackEvent(type: String, location: String) {}
    fun AdRequest.enrichRequest(): AdRequest = this
    fun TrackingEvent.applyEventDefaults(): TrackingEvent = this
    fun TrackingConfig.applyTrackingConfig(): TrackingConfig = this
    fun TrackingEvent.sanitizeEvent(): TrackingEvent = this
    fun recordEvent(event: TrackingEvent) {}
    fun enrichEvent(event: Event): Event = event
    fun enrichSession(session: SessionData): SessionData = session
    fun enrichEventData(event: Event): Event = event
    fun enrichRequest(config: TrackingConfig): TrackingConfig = config
    fun enrichEventPayload(event: Event): Event = event
    fun logEvent(event: Event) {}
}

class TrackingEvent
class TrackingContext
class AdRequest
class Event
class SessionData
class BlockedEvent

class PrefsBackedRepository(val preferences: SharedPreferences, val config: TrackingConfig)

open class TrackerDependencies(private val config: TrackingConfig = TrackingConfig()) {
    fun trackerConfig() = config
    fun trackerApi() = config.endpoint
}

class TrackerClient(val tracker: Tracker)

interface TrackerComponentApi {
    val tracker: Tracker
    fun get() = TrackerClient(tracker)
}

open class Tracker(
    val trackerEventSender: TrackerEventSender? = null,
    val trackerEventLogger: TrackerEventLogger? = null,
    val clock: TrackerClock? = null,
    val trackerSessionStore: TrackerSessionStore? = null,
    val tcfKeysStore: TcfKeysStore? = null,
    val configPrefs: ConfigPrefs? = null,
) {
    var listener: TrackerListeners.TrackerListener? = null
}

class TrackerImpl(val contextProvider: AndroidContextProvider, val trackerApi: String) : Tracker()

interface TrackerHolder {
    fun getTracker(): Tracker
}

class AndroidContextProvider(val context: Context)
class TrackerEventSender(val repository: PrefsBackedRepository, val config: TrackingConfig)
class TrackerEventLogger(val repository: PrefsBackedRepository)
class TrackerSessionStore(val repository: PrefsBackedRepository)
class TcfKeysStore(val sharedPreferences: SharedPreferences)
class ConfigPrefs(val sharedPreferences: SharedPreferences)

object TrackerListeners {
    class TrackerListener
}

class TrackingBodyBuilder(private val base: JSONObject?) {
    fun build() = JSONObject(base?.toString() ?: "{}")
}
