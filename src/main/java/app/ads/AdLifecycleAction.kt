/*
 * Each call builds an AdEvent with code 2 and passes it to the callback.
 */
package app.ads

import ad.Ad
import callbacks.AdCallback
import events.AdEvent

class AdLifecycleAction(private val ad: Ad, private val callback: AdCallback) : () -> Unit {
  override fun invoke() {
    val event = AdEvent(2)
    callback.onEvent(event)
  }
}
