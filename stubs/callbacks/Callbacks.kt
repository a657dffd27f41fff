// Stand-in for the ad SDK's publisher callbacks: interfaces the publisher implements.
package callbacks

import events.AdEvent
import events.CacheCommand
import events.CacheError
import events.CacheEvent
import events.CacheRequest
import events.CacheStatus
import events.ShowEvent

interface Listener

interface AdapterCallbacks {
    fun onCached(request: CacheRequest, command: CacheCommand)
    fun onShow(event: ShowEvent)
}

fun interface AdCallback {
    fun onEvent(event: AdEvent)
}

fun interface CacheManager {
    fun onResult(event: CacheEvent, status: CacheStatus)
}

fun interface LoadCallbacks {
    fun onCache(request: CacheRequest, error: CacheError)
}
