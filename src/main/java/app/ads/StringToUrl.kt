/*
 * Parses a string into a java.net.URL; malformed input throws MalformedURLException.
 */
package app.ads

import java.net.URL

object StringToUrl : (String) -> URL {
    override fun invoke(value: String): URL {
        return URL(value)
    }
}
