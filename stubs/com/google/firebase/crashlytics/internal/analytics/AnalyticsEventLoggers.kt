// Stand-in for Crashlytics' analytics event loggers and breadcrumb receiver: events go to Analytics under the "clx" origin, at once; received events go to each registered handler.
package com.google.firebase.crashlytics.internal.analytics

import android.os.Bundle
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import java.util.concurrent.TimeUnit

class CrashlyticsOriginAnalyticsEventLogger(private val connector: AnalyticsConnector) {
    fun logEvent(name: String, params: Bundle?) = connector.logEvent("clx", name, params)
}

class BlockingAnalyticsEventLogger(private val logger: CrashlyticsOriginAnalyticsEventLogger, val timeUnit: TimeUnit) {
    /**
     * Passes straight on. The real logger waits for the event's echo or a timeout, and timeUnit is
     * unused here.
     */
    fun logEvent(name: String, params: Bundle?) = logger.logEvent(name, params)
}

class BreadcrumbAnalyticsEventReceiver {
    private val handlers = ArrayList<BreadcrumbHandler>()

    fun registerBreadcrumbHandler(handler: BreadcrumbHandler) {
        handlers.add(handler)
    }

    fun onEvent(name: String, params: Bundle?) {
        for (handler in handlers) handler.handleBreadcrumb("$name $params")
    }
}
