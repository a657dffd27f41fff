/*
 * Supplies a new WebViewHolder on each invoke, built from the provider's current context.
 */
package app.ads

class ContextBoundFactory(private val contextProvider: AdProvider) : Function0<Any?> {
    override fun invoke(): Any {
        return WebViewHolder(contextProvider.getContext())
    }
}
