// Stand-in for a tracing helper's platform check: sdkInt is the running Android SDK level.
package platform

import android.os.Build

object Platform {
    val sdkInt: Int get() = Build.VERSION.SDK_INT
}
