package app.topics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Future-based access to topics.
 */
abstract class TopicsFutures {
    /**
     * Implementation of [TopicsFutures] that delegates to a suspending topics manager.
     */
    class Api33TopicsImpl(service: u1.g_2) : TopicsFutures() {
        val service: u1.d_2 = service

        fun getTopicsAsync(request: u1.a_2): z9.c_2<u1.b_2> {
            return g1.d_2.a(CoroutineScope(Dispatchers.Main).async {
                service.a(request)
            })
        }
    }
}
