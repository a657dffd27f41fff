package app.ads

import android.app.Application
import android.content.Context

object SdkCore {
    val sdk = SdkComponents()

    val config get() = sdk.config

    val session get() = sdk.session.value

    /**
     * Stores the application of the given context; logs an error when there is none.
     */
    fun initialize(context: Context) {
        val applicationContext = context.applicationContext
        // as? yields null instead of throwing, so such a context leaves the SDK unstarted.
        val application = applicationContext as? Application
        if (application == null) {
            AdLog.error("Failed to initialize Chartboost SDK. Application is null.", null)
        } else {
            sdk.application = application
        }
    }

    /**
     * True only after initialize has stored an application.
     */
    fun isStarted() = sdk.application != null

}
