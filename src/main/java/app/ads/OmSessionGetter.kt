package app.ads

/**
 * Exposes a [SessionSource] as a no-argument function.
 */
class OmSessionGetter(private val source: SessionSource) : () -> Any? {
    /**
     * Asks the source on every call, and nothing is cached.
     */
    override fun invoke(): Any? = source.provide()
}
