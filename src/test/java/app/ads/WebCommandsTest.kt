/*
 * Robolectric tests drive the commands a web template sends to native code. Each command is built
 * with its target and JSON arguments and then run by invoking it. A shared controller, renderer
 * and container record what they receive in got: the renderer logs event codes, the container logs
 * error messages, and handlers installed by a test log their own values. The assertions therefore
 * check both content and order.
 */
package app.ads

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebCommandsTest {
    private val got = mutableListOf<Any>()
    private val controller = ImpressionController(NetworkService {}, "video", null)
    private val renderer = object : AdUnitRenderer(controller) {
        override fun notifyEvent(event: Int) { got += event }
    }
    private val container = object : AdContainer(RuntimeEnvironment.getApplication()) {
        override fun reportError(error: JSONObject) { got += error.getString("message") }
    }

    @Test
    fun jsErrorClosesOnlyCloseOnErrorAds() {
        val closing = ShownAd(AdParameters(AdType.CloseOnError, null, null, null, 0))
        JsErrorHandler(JsBridge(JsAd(closing)), JSONObject())()
        // A JavaScript error dismisses only a CloseOnError ad. A banner stays showing, and a
        // bridge with no ad ignores the error without throwing.
        assertFalse(closing.isShowing())
        val kept = ShownAd(AdParameters(AdType.Banner, null, null, null, 0))
        JsErrorHandler(JsBridge(JsAd(kept)), JSONObject())()
        assertTrue(kept.isShowing())
        JsErrorHandler(JsBridge(null), JSONObject())()
    }

    @Test
    fun templateCommandsReachTheImpression() {
        val json = JSONObject().put("url", "https://x")
        renderer.clickHandler = ClickHandler { got += it.content }
        container.impression = renderer
        // The open-URL command hands the whole JSON object to the renderer's click handler.
        OpenUrlAction(container, json)()
        // Between them, the close action and the finished-video task close the controller and
        // notify event 9.
        TemplateCloseAction(AdSession(null, renderer))()
        VideoFinishedTask(AdSession(null, renderer))()
        renderer.session.state = VideoProtocol { got += "play" }
        // The play command reaches the session's video protocol through an AdImpression wrapped
        // around the renderer.
        PlayVideoAction(AdSession(null, AdImpression(renderer)))()
        assertTrue(controller.closed)
        assertEquals(listOf<Any>(json, 9, "play"), got)
    }

    @Test
    fun orientationDefaultsToAllowedAndNone() {
        container.impression = ImpressionHandler { allow, orientation -> got += "$allow/$orientation" }
        // With no JSON, orientation change is allowed and no orientation is forced.
        SetOrientationCommand(container, null)()
        SetOrientationCommand(container, JSONObject().put("allowOrientationChange", false).put("forceOrientation", "landscape"))()
        assertEquals(listOf("true/none", "false/landscape"), got)
    }

    @Test
    fun vastEventGoesToTheTracker() {
        container.eventListener = VastTracker { got += it }
        VastTrackingAction(container, JSONObject().put("event", "midpoint"))()
        // A JSON object without an event sends nothing to the tracker.
        VastTrackingAction(container, JSONObject())()
        assertEquals(listOf("midpoint"), got)
    }

    @Test
    fun videoDurationIsStoredInMilliseconds() {
        renderer.observers = Observers()
        container.impression = renderer
        // The duration arrives in seconds and is stored in milliseconds, so 12.5 becomes 12500 on
        // both the container and the renderer's playback view.
        VideoDurationParser(container, JSONObject().put("duration", 12.5))()
        assertEquals(12500f, container.totalDuration)
        assertEquals(12500f, renderer.observers!!.view.playback.totalDuration)
        container.impression = "not a renderer"
        // When the impression is not a renderer, the parser reports a parsing error through the
        // container rather than throwing.
        VideoDurationParser(container, JSONObject().put("duration", 1))()
        assertTrue((got.single() as String).startsWith("Parsing exception unknown field for total player duration"))
    }

    @Test
    fun responseIsRenderedWithTheRendererConfig() {
        val payload = JSONObject().put("html", "<p>")
        val web = object : WebRenderer("cfg") {
            override fun render(content: JSONObject, config: Any?) { got += content; got += config!! }
        }
        ResponseDispatchTask(AdErrorListener(AdWebViewClient(web)), payload)()
        assertEquals(listOf<Any>(payload, "cfg"), got)
    }

    @Test
    fun placeholdersAreReplacedOrKept() {
        // A placeholder with a mapping is replaced, and an unknown one keeps its original text.
        val text = Regex("\\{\\{\\w+}}").replace("{{a}}-{{b}}", PlaceholderReplacer(mapOf("{{a}}" to "1")))
        assertEquals("1-{{b}}", text)
    }
}
