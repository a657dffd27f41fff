/*
 * Resolves the lazy ApplicationComponent on first use and returns its provide() result.
 */
package app.ads

class LazyValueInvoker(
    private val delegate: Lazy<ApplicationComponent>
) : Function0<Any?> {
    override fun invoke(): Any? {
        return delegate.value.provide()
    }
}
