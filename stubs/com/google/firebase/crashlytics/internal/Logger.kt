// Stand-in for Crashlytics' logger: debug and warning lines to android.util.Log under the "FirebaseCrashlytics" tag.
package com.google.firebase.crashlytics.internal

import android.util.Log

class Logger private constructor(private val tag: String) {
    fun d(text: String) {
        // Logs without the real logger's level check.
        Log.d(tag, text)
    }

    fun w(text: String, throwable: Throwable?) {
        Log.w(tag, text, throwable)
    }

    companion object {
        private val logger = Logger("FirebaseCrashlytics")

        @JvmStatic
        fun getLogger(): Logger = logger
    }
}
