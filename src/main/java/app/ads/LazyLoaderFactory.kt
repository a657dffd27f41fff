package app.ads

internal class LazyLoaderFactory(
    private val owner: ViewComponent,
    private val provider: ProviderHolder,
) : () -> LazyLoader {

    /**
     * Every call builds a new LazyLoader from whatever owner and provider supply at that moment.
     */
    override fun invoke(): LazyLoader {
        return LazyLoader(
            context = this@LazyLoaderFactory.owner.context(),
            adLocalRepository = this@LazyLoaderFactory.owner.adLocalRepository(),
            adUseCase = this@LazyLoaderFactory.owner.adUseCase(),
            triggerUseCase = this@LazyLoaderFactory.owner.triggerUseCase(),
            appOpenAdManager = this@LazyLoaderFactory.owner.appOpenAdManager.value,
            positionStrategy = this@LazyLoaderFactory.provider.positionStrategy(),
        )
    }

}
