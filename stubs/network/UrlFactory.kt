// Stand-in for the ad SDK's endpoint builder: joins its host with each request kind's path.
package network

class UrlFactory(private val host: String) {
    enum class ImpressionKind(val path: String) { VIDEO_COMPLETE("/api/video-complete") }

    class Endpoint(val host: String, val path: String)

    fun buildForRequest(kind: ImpressionKind) = Endpoint(host, kind.path)
}

object UrlHelper {
    @JvmStatic
    fun baseUrl(endpoint: UrlFactory.Endpoint) = endpoint.host
}
