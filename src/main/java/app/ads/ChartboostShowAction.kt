/*
 * When invoked, passes a show event built with code 7 to the adapter callbacks.
 */
package app.ads

import ads.CacheStore
import callbacks.AdapterCallbacks
import events.ShowEvent

class ChartboostShowAction(
    private val ad: CacheStore,
    private val chartboostDelegate: AdapterCallbacks
) : () -> Unit {
    override fun invoke() {
        chartboostDelegate.onShow(ShowEvent(7))
    }
}
