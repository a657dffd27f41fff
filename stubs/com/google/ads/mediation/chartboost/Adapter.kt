// Stand-in for the AdMob mediation adapter's listener classes (R8-renamed): each code is handed to the open d().
package com.google.ads.mediation.chartboost

import callbacks.AdapterCallbacks
import callbacks.Listener
import events.AdCommand
import events.CacheCommand
import events.CacheRequest
import events.Event
import events.ShowEvent

open class g_2 : Listener {
    open fun d(event: Event) {}
}

open class c_2 : AdapterCallbacks {
    open fun d(command: AdCommand) {}
    override fun onCached(request: CacheRequest, command: CacheCommand) {}
    override fun onShow(event: ShowEvent) {}
}
