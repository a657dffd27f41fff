package app.ads

import kotlinx.coroutines.Dispatchers
import platform.AppContext
import resolver.UrlParser
import resolver.UrlResolver
import resolver.UrlValidator

/**
 * Resolves a URL with the application context, passing the main dispatcher.
 ***/
internal suspend fun UrlResolveCoroutine(scope: ResolverScope) =
    UrlResolver.resolve(scope, AppContext.get(), SdkRegistry.dependencies().urlSettings(), UrlParser, UrlValidator, Dispatchers.Main)
