/*
 * Gives callers a ListenableFuture over the suspending topics API. Api33TopicsImpl starts
 * getTopics in a fresh coroutine on the main dispatcher and wraps the resulting Deferred as a
 * future.
 */
package app.topics

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

/**
 * Future-based access to topics.
 */
abstract class TopicsFutures {
    /**
     * Implementation of [TopicsFutures] that delegates to a suspending topics manager.
     */
    class Api33TopicsImpl(val service: TopicsManager) : TopicsFutures() {
        fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Each call makes a scope with no parent job, so the call is tied to no lifecycle.
            // Cancelling the returned future cancels the coroutine.
            return CoroutineScope(Dispatchers.Main).async {
                service.getTopics(request)
            }.asListenableFuture()
        }
    }
}
