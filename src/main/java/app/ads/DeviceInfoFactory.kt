/*
 * Wraps the provider's downloads in a new DownloadManagerHolder on each invoke.
 */
package app.ads

class DeviceInfoFactory(val provider: ViewComponent) : Function0<Any> {

    override fun invoke(): Any {
        return DownloadManagerHolder(provider.downloads())
    }
}
