// Stand-in for the ad SDK's logger: debug lines go to android.util.Log under one tag.
package app.ads

import android.util.Log

object AdLog {
    @JvmStatic fun d(message: String, e: Throwable? = null) { Log.d("AdSdk", message, e) }
}
