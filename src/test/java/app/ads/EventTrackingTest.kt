/*
 * Checks event persistence and tracker wiring: a failed request saving its events to shared
 * preferences, wrappers forwarding every EventTracker call to an inner tracker, a tracker built
 * once, and SessionCounter's per-format counts.
 */
package app.ads

import android.app.Application
import android.content.Context
import errors.LoadError
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventTrackingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("events", Context.MODE_PRIVATE)

    @Test
    fun failedRequestKeepsItsEvents() {
        val request = ImpressionRequest("https://t.io", "/track", JSONObject(), 1, null, null)
        request.events = JSONArray()
            .put(JSONObject().put("event_name", "show").put("event_timestamp", 5L))
            .put(JSONObject().put("event_name", "click").put("event_timestamp", 6L))
        // A NO_NETWORK failure should save each event under its name followed by its timestamp,
        // here show5 and click6.
        EventCacheListener(EventCache(prefs)).onRequestFailed(request, LoadError(LoadError.Reason.NO_NETWORK))
        assertEquals(setOf("show5", "click6"), prefs.all.keys)
        // The saved value is the event's JSON, which EventStore.jsonFactory parses back with the
        // timestamp as a long.
        assertEquals("show", JSONObject(prefs.getString("show5", null)!!).getString("event_name"))
        assertEquals(5L, EventStore(prefs, TrackingBodyBuilder(null)).jsonFactory(prefs.getString("show5", null)!!).getLong("event_timestamp"))
    }

    @Test
    fun delegatingTrackersPassCallsThrough() {
        val enriched = TrackingEvent()
        val answer = TrackingEvent()
        val context = TrackingContext()
        val config = TrackingConfig()
        val logged = mutableListOf<String>()
        // inner returns fixed objects and logs each call, so a test can see both that a wrapper
        // forwarded the call and that it passed inner's result back unchanged.
        val inner = object : EventTracker {
            override fun TrackingEvent.enrichEvent() = enriched
            override fun trackEvent(type: String, location: String) { logged += "$type@$location" }
            override fun logEvent(event: Event) { logged += "log" }
            override fun track(event: TrackingEvent) = answer.also { logged += "track" }
            override fun refresh(context: TrackingContext) = context.also { logged += "refresh" }
            override fun persist(event: TrackingEvent) = answer.also { logged += "persist" }
            override fun configure(trackingConfig: TrackingConfig) = config.also { logged += "configure" }
            override fun clear(event: TrackingEvent) = answer.also { logged += "clear" }
        }
        val first = DelegatingEventTracker(null, inner)
        // enrichEvent is an extension declared inside EventTracker, so Kotlin only allows the call
        // with a tracker in scope, hence with(first).
        with(first) { assertSame(enriched, TrackingEvent().enrichEvent()) }
        first.trackEvent("show", "home")
        val second = PlainDelegatingEventTracker(inner)
        second.trackEvent("click", "menu")
        second.logEvent(Event())
        assertEquals(listOf("show@home", "click@menu", "log"), logged)
        // Both wrappers must forward the five calls in this order and return inner's results;
        // logged is cleared first so each pass sees only its own calls.
        for (tracker in listOf(first, second)) {
            logged.clear()
            assertSame(answer, tracker.track(TrackingEvent()))
            assertSame(context, tracker.refresh(context))
            assertSame(answer, tracker.persist(TrackingEvent()))
            assertSame(config, tracker.configure(TrackingConfig()))
            assertSame(answer, tracker.clear(TrackingEvent()))
            assertEquals(listOf("track", "refresh", "persist", "configure", "clear"), logged)
        }
    }

    @Test
    fun trackerIsBuiltOnceWithItsListener() {
        val component = TrackerComponent(ServiceLocator(app, app), TrackerDependencies())
        // tracker should be built once and reused, with a listener already attached.
        assertSame(component.tracker, component.tracker)
        assertNotNull(component.tracker.listener)
        val holder = LazyTrackerHolder(ServiceLocator(app, app), TrackerDependencies())
        assertSame(holder.getTracker(), holder.getTracker())
        // The lazily built tracker should target the default TrackingConfig endpoint as
        // trackerApi.
        assertEquals(TrackingConfig().endpoint, (holder.getTracker() as TrackerImpl).trackerApi)
    }

    @Test
    fun sessionCounterReadsItsKeyAndCounts() {
        // session_key is written before the counter is built, and its 3 should come back as
        // sessionKey.
        prefs.edit().putInt("session_key", 3).commit()
        val counter = SessionCounter(prefs)
        counter.bannerCount = 1
        counter.interstitialCount = 2
        counter.nativeAdCount = 4
        assertEquals(3, counter.sessionKey)
        assertEquals(1, counter.getCountFor(AdType.Banner))
        assertEquals(2, counter.getCountFor(AdType.Interstitial))
        assertEquals(4, counter.getCountFor(AdType.NativeAd))
        // Rewarded has no count set and is expected to give 0.
        assertEquals(0, counter.getCountFor(AdType.Rewarded))
    }
}
