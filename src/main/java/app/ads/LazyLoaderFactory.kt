/*
 * Builds a new LazyLoader on each call, taking the context, local repository, use cases and
 * app-open manager from the owner and the position strategy from the provider.
 */
package app.ads

internal class LazyLoaderFactory(
    private val owner: ViewComponent,
    private val provider: ProviderHolder,
) : () -> LazyLoader {

    override fun invoke(): LazyLoader {
        return LazyLoader(
            context = owner.context(),
            adLocalRepository = owner.adLocalRepository(),
            adUseCase = owner.adUseCase(),
            triggerUseCase = owner.triggerUseCase(),
            appOpenAdManager = owner.appOpenAdManager.value,
            positionStrategy = provider.positionStrategy(),
        )
    }

}
