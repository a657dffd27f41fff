/*
 * Returns the current SDK config settings; the Lazy component is created on the first call.
 */
package app.ads

class ConfigAccessor(private val configHolder: Lazy<ApplicationComponent>) : () -> Any? {
  override fun invoke(): Any? {
    return configHolder.value.sdkConfig().get().settings
  }
}
