package app.ads

import android.content.ContentResolver

/**
 * A capability for retrieving android-specific context elements from platform components.
 */
internal class ContentResolverProvider(private val host: ServiceLocator) : () -> ContentResolver {

    /**
     * host.context is read on every call, so the resolver is never cached here.
     */
    override fun invoke(): ContentResolver {
        return host.context.contentResolver
    }

}
