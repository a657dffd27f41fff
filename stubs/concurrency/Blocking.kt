// Stand-in for coroutine helpers: Blocking.run is runBlocking; DeferredResult wraps a kotlinx Deferred.
package concurrency

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.runBlocking

object Blocking {
    fun run(block: suspend () -> Unit) = runBlocking { block() }
}

class DeferredResult<T>(val deferred: Deferred<T>) {
    fun onCompletion(handler: (Throwable?) -> Unit): DisposableHandle = deferred.invokeOnCompletion(handler)
}
