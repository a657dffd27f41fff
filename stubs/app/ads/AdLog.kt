// Stand-in for the ad SDK's loggers: every message goes to android.util.Log under one tag.
package app.ads

import android.util.Log

private const val TAG = "AdSdk"

object AdLog {
    @JvmStatic fun error(message: String, e: Throwable?) { Log.e(TAG, message, e) }
    @JvmStatic fun warning(message: String, e: Throwable?) { Log.w(TAG, message, e) }
    @JvmStatic fun warn(message: String, e: Throwable?) { Log.w(TAG, message, e) }
    @JvmStatic fun info(message: String, e: Throwable?) { Log.i(TAG, message, e) }
    @JvmStatic fun debug(message: String, e: Throwable?) { Log.d(TAG, message, e) }
    @JvmStatic fun e(message: String, e: Throwable? = null) = error(message, e)
    @JvmStatic fun d(message: String, e: Throwable? = null) = debug(message, e)
    @JvmStatic fun exception(message: String, e: Exception) = error(message, e)
}

typealias Logger = AdLog
typealias SdkLog = AdLog

open class AdLogger {
    open fun log(message: String) { Log.d(TAG, message) }
}

fun log(message: String, e: Throwable) = AdLog.error(message, e)
