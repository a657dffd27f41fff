/*
 * Each run wraps the cache config in a CacheEvent and reports it to the cache manager with a
 * CacheStatus of code 5.
 */
package app.ads

import ad.CacheConfig
import callbacks.CacheManager
import events.CacheEvent
import events.CacheStatus

class CacheInitAction(private val cacheConfig: CacheConfig, private val cacheManager: CacheManager) : () -> Unit {
  override fun invoke() {
    val event = CacheEvent(cacheConfig)
    val status = CacheStatus(5)
    cacheManager.onResult(event, status)
  }
}
