// Stand-in for the AdMob mediation adapter's listener classes: each code is handed to the open onEvent() or onCommand().
package com.google.ads.mediation.chartboost

import callbacks.AdapterCallbacks
import callbacks.Listener
import events.AdCommand
import events.CacheCommand
import events.CacheRequest
import events.Event
import events.ShowEvent

open class MediationListener : Listener {
    open fun onEvent(event: Event) {}
}

open class MediationCallbacks : AdapterCallbacks {
    open fun onCommand(command: AdCommand) {}
    override fun onCached(request: CacheRequest, command: CacheCommand) {}
    override fun onShow(event: ShowEvent) {}
}
