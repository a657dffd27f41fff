// Stand-in for Crashlytics' analytics wiring: the proxy keeps its breadcrumb handlers and the receivers it is switched to; the listener hands Analytics messages on as breadcrumbs.
package com.google.firebase.crashlytics

import android.os.Bundle
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler

class AnalyticsDeferredProxy {
    val breadcrumbHandlerList: MutableList<BreadcrumbHandler> = ArrayList()
    var breadcrumbSource: BreadcrumbAnalyticsEventReceiver? = null
    var analyticsEventLogger: BlockingAnalyticsEventLogger? = null
}

class CrashlyticsAnalyticsListener : AnalyticsConnector.AnalyticsConnectorListener {
    var crashlyticsOriginEventReceiver: BlockingAnalyticsEventLogger? = null
    var breadcrumbEventReceiver: BreadcrumbAnalyticsEventReceiver? = null

    override fun onMessageTriggered(id: Int, extras: Bundle?) {
        // Always goes to the breadcrumb receiver, named by its id. The real listener reads the
        // event name from the extras.
        breadcrumbEventReceiver?.onEvent("message $id", extras)
    }
}
