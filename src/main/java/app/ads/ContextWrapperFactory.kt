/*
 * Builds a new AndroidContextWrapper around the given context on every call.
 */
package app.ads

import android.content.Context

object ContextWrapperFactory : (Context) -> AndroidContextWrapper {
  override fun invoke(context: Context): AndroidContextWrapper = AndroidContextWrapper(context)
}
