/*
 * Each invocation wraps the cache store in a new request and reports it through the adapter's
 * onCached.
 */
package app.ads

import cache.CacheStore
import callbacks.AdapterCallbacks
import events.CacheCommand
import events.CacheRequest

internal class CacheRefreshAction(
    private val cache: CacheStore,
    private val adapter: AdapterCallbacks,
) : Function0<Unit> {

    override fun invoke() {
        val request = CacheRequest(cache)
        // The code, 5 here, is the only difference from CacheClearAction.
        val command = CacheCommand(5)

        with(adapter) {
            onCached(request, command)
        }
    }
}
