/*
 * Each invocation wraps the cache store in a new request and reports it, with fixed command code
 * 8, through the adapter's onCached.
 */
package app.ads

import cache.CacheStore
import callbacks.AdapterCallbacks
import events.CacheCommand
import events.CacheRequest

internal class CacheClearAction(
    private val cache: CacheStore,
    private val adapter: AdapterCallbacks,
) : Function0<Unit> {
    override fun invoke() {
        val request = CacheRequest(cache)
        val command = CacheCommand(8)
        with(adapter) {
            onCached(request, command)
        }
    }
}
