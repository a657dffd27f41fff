// Stand-in for the ad SDK's click-through resolver: no network here, so the click URL is its own target.
package clickthrough

import android.content.Context
import app.ads.UrlArgs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

object ClickRules
object ClickPolicy

object UrlRedirectResolver {
    suspend fun resolve(args: UrlArgs, context: Context, rules: ClickRules, policy: ClickPolicy, dispatcher: CoroutineDispatcher): String =
        withContext(dispatcher) { args.url }
}
