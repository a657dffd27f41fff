/*
 * A suspending wrapper that forwards a request to UrlRedirectResolver together with the app
 * context, ClickRules, ClickPolicy and the main dispatcher.
 */
package app.ads

import clickthrough.ClickPolicy
import clickthrough.ClickRules
import clickthrough.UrlRedirectResolver
import kotlinx.coroutines.Dispatchers
import platform.AppContext

object UrlResolverCoroutine {
    suspend fun resolve(request: UrlArgs) =
        UrlRedirectResolver.resolve(
            request,
            AppContext.context(),
            ClickRules,
            ClickPolicy,
            Dispatchers.Main,
        )
}
