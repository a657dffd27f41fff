/*
 * Wraps the Android context's PackageManager in a new PackageInfoProvider on each call.
 */
package app.ads

class PackageManagerProvider(private val androidComponent: AndroidComponent) : () -> PackageInfoProvider {
  override fun invoke(): PackageInfoProvider {
    return PackageInfoProvider(androidComponent.context.packageManager)
  }
}
