/*
 * Checks OmImpressionTracker and the classes around it under Robolectric. view, and the WebView in
 * the volume test, override evaluateJavascript to record each script in the shared scripts list
 * instead of running it, so assertions read the exact script text. tracker(enabled) builds a
 * tracker whose SdkConfig switches the feature on or off.
 */
package app.ads

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OmTrackingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val scripts = mutableListOf<String>()
    private val view = object : AdContainerView(app) {
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) { scripts += script }
    }

    private fun tracker(enabled: Boolean) =
        OmImpressionTracker(OmSdkManager(AtomicReference(SdkConfig(OmSdkModel(isEnabled = enabled)))), OmSdkSessionApi())

    @Test
    fun sessionStartsLoadsAndSignalsEachQuartileOnce() {
        val tracker = tracker(true)
        // A first start with no duration should load the session and publish the loaded event as a
        // script.
        tracker.startAndLoadSession(1, view, null, null)
        val first = tracker.session!!.bundle.adSession
        assertTrue(first.loadedEventSent)
        assertTrue(scripts.any { it.startsWith("omidBridge.publishLoadedEvent(") })
        // Starting again with a duration finishes the earlier session, and the newest script
        // carries duration 30.
        tracker.startAndLoadSession(1, view, 30, emptyList())
        assertTrue(first.isFinished)
        assertTrue(scripts.last().contains("\"duration\":30"))
        scripts.clear()
        // Repeated progress must not repeat firstQuartile, and progress 4 adds no further quartile
        // event; only event names are compared, cut out of each publishMediaEvent call.
        tracker.onVideoStarted(30f, 1f)
        tracker.onVideoProgress(1)
        tracker.onVideoProgress(1)
        tracker.onVideoProgress(4)
        tracker.onStateChanged(PlayerState.FULLSCREEN)
        assertEquals(listOf("start", "firstQuartile", "playerStateChange"),
            scripts.map { it.substringAfter("publishMediaEvent(\"").substringBefore('"') })
    }

    @Test
    fun disabledSessionSendsNothing() {
        val tracker = tracker(false)
        tracker.startAndLoadSession(1, view, null, null)
        // Disabled, the session exists but never starts, and later video calls write no script.
        assertFalse(tracker.session!!.bundle.adSession.isStarted)
        tracker.onVideoStarted(30f, 1f)
        tracker.onVideoComplete()
        assertEquals(emptyList<String>(), scripts)
    }

    @Test
    fun releaseDropsTheViewTracker() {
        val tracker = tracker(true)
        tracker.viewTracker = ImpressionTracker(view) { true }.apply { job = kotlinx.coroutines.Job() }
        val job = tracker.viewTracker!!.job!!
        // release should cancel the view tracker's job and clear the field.
        tracker.release()
        assertTrue(job.isCancelled)
        assertNull(tracker.viewTracker)
    }

    @Test
    fun controllerStartsSessionsAndRegistersObstructionsOnce() {
        val tracker = tracker(true)
        val state = AdSessionState(1, tracker, AdViewHolder(view))
        val controller = AdSessionController(state)
        // A controller whose state holds 3 starts no session, while the one holding 1 does.
        AdSessionController(AdSessionState(3, tracker, AdViewHolder(view))).fireSessionEvent()
        assertNull(tracker.session)
        controller.fireSessionEvent()
        val icon = ImageView(app)
        controller.addFriendlyObstruction(icon)
        // The same view added twice is registered as one obstruction.
        controller.addFriendlyObstruction(icon)
        assertEquals(1, tracker.session!!.bundle.adSession.obstructionRegistry.obstructions.size)
        controller.scheduleTimeout()
        // The timeout has not fired after 14 seconds of idled main looper and has after 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertFalse(state.isFinished)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(state.isFinished)
    }

    @Test
    fun omsdkScriptIsRead() {
        assertTrue(OmsdkScriptLoader(app.resources).readOmsdkScript()!!.contains("OM SDK"))
    }

    @Test
    fun volumeChangeIsPushedToEverySession() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A max of 15 and volume 6 give 6 / 15 = 0.4, which the observer reports, stores in the
        // tracker and pushes.
        shadowOf(audio).setStreamMaxVolume(15)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        val web = object : WebView(app) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) { scripts += script }
        }
        val bridge = WebViewAdapter("s1", web)
        assertTrue(web.settings.javaScriptEnabled)
        // The registry comes from a static accessor, so the session added here is removed at the
        // end of the test.
        SessionRegistry.getSessions() += AdSession(bridge, null)
        val tracker = AudioVolumeTracker.getInstance()
        val observer = VolumeObserver(null, app, object : audio.VolumeListener {}, tracker)
        assertEquals(0.4f, observer.getCurrentVolume(), 1e-6f)
        observer.onChange(false)
        assertEquals(0.4f, tracker.volume, 1e-6f)
        // setDeviceVolume gets the volume and the bridge's session id s1.
        assertEquals(listOf("omidBridge.setDeviceVolume(0.4,\"s1\")"), scripts)
        SessionRegistry.getSessions().clear()
    }

    @Test
    fun walkerVisitsChildrenBottomUpWhenOrderedByZ() {
        val parent = FrameLayout(app)
        // Widths tell the children apart: width 10 has z 2 and width 20 has z 1.
        listOf(10 to 2f, 20 to 1f).forEach { (width, z) ->
            parent.addView(View(app).apply { this.z = z; layout(0, 0, width, 5) })
        }
        fun widths(orderByZ: Boolean) = JSONObject().also { ViewTreeWalker().visitChildren(parent, it, ViewTreeScanner, orderByZ, false) }
            .getJSONArray("childViews").let { a -> (0 until a.length()).map { a.getJSONObject(it).getInt("width") } }
        // Ordered by z, the lower z comes first, 20 before 10; unordered, children keep insertion
        // order.
        assertEquals(listOf(20, 10), widths(true))
        assertEquals(listOf(10, 20), widths(false))
        assertEquals(0, ViewTreeWalker().describe(null).getInt("height"))
    }

    @Test
    fun foregroundChangesReachTheListenerAndScanner() {
        val changes = mutableListOf<Boolean>()
        val tracker = ActivityForegroundTracker().apply {
            listenerEnabled = true
            // The listener records each change and forwards it to the shared AudioVolumeTracker.
            foregroundListener = ActivityForegroundTracker.ForegroundListener { changes += it; AudioVolumeTracker.getInstance().onForegroundChanged(it) }
        }
        val activity = Activity()
        tracker.onActivityStarted(activity)
        // Two starts of one activity give a single true change, and the ViewTreeScanner handler
        // exists once in the foreground.
        tracker.onActivityStarted(activity)
        assertNotNull(ViewTreeScanner.handler)
        // With this process reported as cached, stopping the activity should report false and
        // clear the scanner handler.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        tracker.onActivityStopped(activity)
        assertNull(ViewTreeScanner.handler)
        assertEquals(listOf(true, false), changes)
    }
}
