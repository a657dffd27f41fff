/*
 * Acts as a no-argument action that casts the stored listener to the mediation listener type and
 * sends it an event with code 6.
 */
package app.ads

import ads.Ad
import callbacks.Listener
import events.Event

class AdClickAction(
    private val ad: Ad,
    private val listener: Listener
) : () -> Unit {
    override fun invoke() {
        (listener as com.google.ads.mediation.chartboost.MediationListener).onEvent(Event(6))
    }
}
