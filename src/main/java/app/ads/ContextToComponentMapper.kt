/*
 * Wraps the given Context in a new ContextComponent on each call.
 */
package app.ads

import android.content.Context

object ContextToComponentMapper : (Context) -> ContextComponent {
           override fun invoke(context: Context): ContextComponent {
        return ContextComponent(context)
    }
}
