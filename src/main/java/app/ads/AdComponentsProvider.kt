package app.ads

/**
 * A Factory that accepts [lazyProvider] to provide an [AdComponents] property accessor.
 ***/
internal class AdComponentsProvider(
    private val lazyProvider: Lazy<AdProvider>,
) : Function0<AdComponents> {
    /**
     * Both components come from the same lazily created provider instance.
     */
    override fun invoke() = AdComponents(lazyProvider.value.coreComponent(), lazyProvider.value.extraComponent())
}
