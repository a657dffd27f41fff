/*
 * A Robolectric test checks that Api33TopicsImpl turns the suspending TopicsManager call into a
 * future. getTopicsAsync returns at once, and its result or failure arrives only after the main
 * looper runs. A fake manager answers by SDK name, so one request succeeds and the other fails.
 */
package app.topics

import android.app.Application
import android.os.Looper
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.Topic
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TopicsFuturesTest {

    // Answers the topics of the SDK named in the request; an unknown SDK fails.
    private class SdkTopics(private val topics: Map<String, List<Topic>>) : TopicsManager() {
        override suspend fun getTopics(request: GetTopicsRequest): GetTopicsResponse =
            GetTopicsResponse(topics[request.adsSdkName] ?: throw IllegalArgumentException(request.adsSdkName))
    }

    @Test
    fun futureCarriesTopicsOrFailureFromMainThread() {
        val topic = Topic(2L, 5L, 10230)
        val impl = TopicsFutures.Api33TopicsImpl(SdkTopics(mapOf("maps" to listOf(topic))))

        val found = impl.getTopicsAsync(GetTopicsRequest("maps", false))
        val missing = impl.getTopicsAsync(GetTopicsRequest("other", false))
        // Neither future is done until the main looper is idled, which shows the work is run
        // there.
        assertFalse(found.isDone)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(topic), found.get().topics)
        // The manager's exception arrives as the cause of ExecutionException, with its class
        // unchanged.
        val failure = try { missing.get(); null } catch (e: ExecutionException) { e.cause }
        assertSame(IllegalArgumentException::class.java, failure?.javaClass)
    }
}
