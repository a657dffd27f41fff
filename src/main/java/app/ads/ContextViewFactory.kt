package app.ads

import android.content.Context

/**
 * Creates an [AdContainer] for the given [Context].
 ***/
internal object ContextViewFactory : Function1<Context, AdContainer> {
    /**
     * Builds a new container on every call; nothing is cached between calls.
     */
    override fun invoke(context: Context) = AdContainer(context)
}
