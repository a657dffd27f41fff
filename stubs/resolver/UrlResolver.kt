// Stand-in for the ad SDK's URL resolver: parses the scope's URL on the given dispatcher and keeps it if its scheme is allowed.
package resolver

import android.content.Context
import android.net.Uri
import app.ads.ResolverScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UrlSettings(val schemes: Set<String> = setOf("http", "https"))

object UrlParser {
    fun parse(url: String): Uri = Uri.parse(url)
}

object UrlValidator {
    fun isValid(uri: Uri, settings: UrlSettings) = uri.scheme in settings.schemes
}

object UrlResolver {
    suspend fun resolve(
        scope: ResolverScope, context: Context, settings: UrlSettings,
        parser: UrlParser, validator: UrlValidator, dispatcher: CoroutineDispatcher,
    ): Uri? = withContext(dispatcher) { parser.parse(scope.url).takeIf { validator.isValid(it, settings) } }
}
