// Stand-in for Deferred.asListenableFuture's completion handler: settles the completer from the deferred's outcome.
package deferreds

import concurrency.DeferredResult
import futures.FutureCompleter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

class CompletionForwarder(private val completer: FutureCompleter<Any>, private val deferred: DeferredResult<*>) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set(deferred.deferred.getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}

class DeferredFutureTag
