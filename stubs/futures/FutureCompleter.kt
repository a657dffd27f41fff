// Stand-in for a callback-to-future adapter: the completer settles its future's ResolvableFuture delegate.
package futures

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture

class FutureCompleter<T> {
    var future: CompleterFuture<T>? = null
    var tag: Any? = null

    /**
     * Keeps future and tag after settling, where AndroidX's Completer clears both once its future
     * is set.
     */
    fun set(value: T?) = future?.delegate?.set(value) ?: false

    fun setException(t: Throwable) = future?.delegate?.setException(t) ?: false

    fun setCancelled() = future?.delegate?.cancel(true) ?: false
}

class CompleterFuture<T>(val completer: FutureCompleter<T>, val delegate: ResolvableFuture<T> = ResolvableFuture.create()) :
    ListenableFuture<T> by delegate
