/*
 * Builds an AdCommand from 6 and sends it to the delegate through MediationCallbacks.onCommand
 * each time the action is invoked.
 */
package app.ads

import ads.CacheStore
import callbacks.AdapterCallbacks
import com.google.ads.mediation.chartboost.MediationCallbacks
import events.AdCommand

class AdDisplayAction(
    private val adController: CacheStore,
    private val delegate: AdapterCallbacks
) : Function0<Unit> {

    /**
     * The delegate must also implement MediationCallbacks, or the cast throws ClassCastException.
     */
    override fun invoke() {
        val command = AdCommand(6)
        (delegate as MediationCallbacks).onCommand(command)
    }
}
