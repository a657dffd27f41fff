/*
 * Tests small ad-flow handlers by building each from real objects and lambdas that record into
 * lists, then checking what was recorded. sent gathers every NetworkRequest the NetworkService and
 * CompleteRequest lambdas receive, so requests are inspected instead of sent; JUnit makes a new
 * instance per test method, so it starts empty each time. runner ignores every block handed to it,
 * so nothing delayed or deferred runs.
 */
package app.ads

import android.app.Application
import android.content.Context
import callbacks.AdapterCallbacks
import com.google.ads.mediation.chartboost.MediationListener
import errors.LoadError
import events.CacheCommand
import events.CacheRequest
import events.Event
import events.ShowEvent
import network.UrlFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdFlowTest {
    private val sent = mutableListOf<NetworkRequest>()
    /**
     * Reward 5, ad id ad-1, cgn cgn-1 and currency coins come back in the video-complete headers,
     * and reward 5 and the id unit in the reward request.
     */
    private val unit = AdUnit("unit", 5, "ad-1", "cgn-1", "coins")
    private val runner = object : DelayedTaskRunner {
        override fun runAfterDelay(delayMillis: Long, block: () -> Unit) {}
        override fun runWhenReady(block: () -> Unit) {}
    }

    /**
     * Builds AdUnitEvents for unit and the given AdType; its ImpressionController and the default
     * CompleteRequest both append to sent, and a caller can pass its own CompleteRequest to
     * inspect afterwards.
     */
    private fun events(type: AdType, request: CompleteRequest? = null): AdUnitEvents {
        val controller = ImpressionController(NetworkService { sent += it }, "video", "admob")
        val complete = request ?: CompleteRequest(UrlFactory("https://h.io"), TrackingBodyBuilder(null), { sent += it }, null)
        return AdUnitEvents(unit, type, complete, AdUnitRenderer(controller))
    }

    @Test
    fun loadResultIsStoredAndLoadedOrReportedAsFailure() {
        val loads = mutableListOf<String>()
        val tokens = AdTokenMgr({ request, id, _, _ -> loads += "${request.adUnitId}:$id" }, AdConfig("cfg"))
        val request = AppRequest("u1")
        // A LoadResult carrying unit should set request.adUnit, store the unit under u1 and make
        // one load call with config id cfg.
        AdLoadHandler(request, tokens)(LoadResult(request, unit))
        assertSame(unit, request.adUnit)
        assertSame(unit, tokens.units["u1"])
        assertEquals(listOf("u1:cfg"), loads)
        val error = LoadError(LoadError.Reason.NO_FILL)
        // A LoadResult carrying an error instead records it under u2 in failures and makes no load
        // call.
        AdLoadHandler(AppRequest("u2"), tokens)(LoadResult(AppRequest("u2"), error = error))
        assertSame(error, tokens.failures["u2"])
        assertEquals(1, loads.size)
    }

    @Test
    fun onlyRewardedCompletionSendsARewardRequest() {
        // Interstitial and Banner completions send nothing; only Rewarded sends a RewardRequest
        // from the unit's reward, the controller's two labels and the unit id.
        events(AdType.Interstitial).onAdCompleted()
        events(AdType.Banner).onAdCompleted()
        assertEquals(emptyList<NetworkRequest>(), sent)
        events(AdType.Rewarded).onAdCompleted()
        assertEquals(listOf(RewardRequest(5, "video", "admob", "unit")), sent)
    }

    @Test
    fun videoCompleteSendsHeadersAndTimesInSeconds() {
        val complete = CompleteRequest(UrlFactory("https://h.io"), TrackingBodyBuilder(null), { sent += it }, null)
        // Times go in as milliseconds and come out as seconds: 2500 becomes playback_time 2.5 and
        // 10000 becomes total_time 10.
        events(AdType.Rewarded, complete).onVideoComplete("home", 2500f, 10000f)
        val request = sent.single() as ImpressionRequest
        assertEquals("https://h.io/api/video-complete", request.endpoint)
        assertEquals(mapOf("location" to "home", "reward" to 5, "currency-name" to "coins", "ad_id" to "ad-1",
            "force_close" to false, "cgn" to "cgn-1", "total_time" to 10f, "playback_time" to 2.5f), request.headers)
        // After the call the CompleteRequest holds an AdUnitEvents.RequestListener.
        assertSame(AdUnitEvents.RequestListener::class.java, complete.requestListener!!::class.java)
        events(AdType.Rewarded, complete).onVideoComplete("home", null, 10000f)
        assertNull(sent.last().let { it as ImpressionRequest }.headers["total_time"])
    }

    @Test
    fun failToLoadReachesTheController() {
        var failure: Pair<model.LoadError.Type, String?>? = null
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("s", Context.MODE_PRIVATE)
        // The controller gets minimal real parts and an EventTracker that returns each input as
        // is; only onAdFailToLoad is overridden, to record what reaches it.
        val controller = object : BaseAdController(AdLoadParams(), AdUnitRenderer(ImpressionController(NetworkService {}, "", null)),
            AtomicReference(SdkConfig()), Executors.newSingleThreadScheduledExecutor(), AdFormatLabels(runner), SessionCounter(prefs),
            Base64Wrapper(), object : EventTracker {
                override fun track(event: TrackingEvent) = event
                override fun refresh(context: TrackingContext) = context
                override fun persist(event: TrackingEvent) = event
                override fun configure(trackingConfig: TrackingConfig) = trackingConfig
                override fun clear(event: TrackingEvent) = event
            }, AndroidVersion) {
            override fun onAdFailToLoad(type: model.LoadError.Type, location: String?) { failure = type to location }
        }
        // The reference takes location then type and should hand the controller type then
        // location.
        AdFailToLoadReference(controller)("home", model.LoadError.Type.NO_FILL)
        assertEquals(model.LoadError.Type.NO_FILL to "home", failure)
    }

    @Test
    fun formatLabelsAndPublisherCallbacks() {
        val labels = AdFormatLabels(runner)
        assertEquals("Rewarded", AdFormatLabels.adTypeName(labels, adformats.RewardedEvent()))
        assertEquals("Banner", AdFormatLabels.adTypeName(labels, adformats.CacheStore()))
        val got = mutableListOf<Any>()
        // Invoking AdClickAction passes one Event to the MediationListener.
        AdClickAction(ads.Ad(), object : MediationListener() { override fun onEvent(event: Event) { got += event } })()
        val cache = cache.CacheStore()
        val adapter = object : AdapterCallbacks {
            override fun onCached(request: CacheRequest, command: CacheCommand) { got += request; got += command }
            override fun onShow(event: ShowEvent) { got += event }
        }
        // Clear, refresh and show each report through adapter; got must hold this exact order,
        // each cache action giving the same CacheRequest and then its own CacheCommand.
        CacheClearAction(cache, adapter)()
        CacheRefreshAction(cache, adapter)()
        ChartboostShowAction(ads.CacheStore(), adapter)()
        assertEquals(listOf(Event(6), CacheRequest(cache), CacheCommand(8), CacheRequest(cache), CacheCommand(5), ShowEvent(7)), got)
    }

    @Test
    fun viewCallbacksGetErrorOrShown() {
        val got = mutableListOf<String>()
        val callbacks = object : AdViewEvents() {
            override fun onShown() { got += "shown" }
            override fun onError(error: LoadError.ErrorType, sdkErrorCode: String) { got += "$error:$sdkErrorCode" }
        }
        // Invoking each handler with callbacks runs it: the error handler reports its ErrorType
        // with the ad id as sdkErrorCode, and UrlImpressionCallback reports shown.
        ImpressionClickErrorHandler("ad-1", LoadError.ErrorType.NO_BROWSER, AdLogger())(callbacks)
        UrlImpressionCallback(AdLogger(), "https://x")(callbacks)
        assertEquals(listOf("NO_BROWSER:ad-1", "shown"), got)
    }

    @Test
    fun finishedTaskHandsTheQueueOn() {
        val queue = TaskQueue()
        val done = object : AsyncCallbackTask(null) { override fun doInBackground(vararg p: Any?) = "" }
        val next = object : AsyncCallbackTask(null) { override fun doInBackground(vararg p: Any?) = "" }
        done.listener = queue
        // done is current with the queue as its listener while next waits; done's onPostExecute
        // should make next current and give it the same listener.
        queue.currentTask = done
        queue.pending += next
        done.onPostExecute("")
        assertSame(next, queue.currentTask)
        assertSame(queue, next.listener)
    }

    @Test
    fun switchMapCoversEveryReason() {
        assertEquals(16, SwitchMapHolder.reasonCases[31])
        assertEquals(2, SwitchMapHolder.errorTypeCases[1])
    }
}
