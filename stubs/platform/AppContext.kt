// Stand-in for the ad SDK's application-context holder: the application that SdkCore.initialize stored.
package platform

import android.content.Context
import app.ads.SdkCore

object AppContext {
    fun get(): Context = checkNotNull(SdkCore.sdk.application) { "SDK not initialized" }
    fun context(): Context = get()
}
