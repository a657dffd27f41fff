/*
 * When invoked, reports a cache failure to the load callbacks, pairing the stored request with
 * error code 5.
 */
package app.ads

import ads.LoadRequest
import callbacks.LoadCallbacks
import events.CacheError
import events.CacheRequest

class ChartboostLoadAction(
    private val request: LoadRequest,
    private val chartboostDelegate: LoadCallbacks
) : () -> Unit {
    override fun invoke() {
        chartboostDelegate.onCache(
            CacheRequest(request),
            CacheError(5)
        )
    }
}
