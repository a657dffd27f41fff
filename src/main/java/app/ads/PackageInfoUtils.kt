package app.ads

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Returns the package info of [packageName], including its meta-data.
 */
fun getPackageInfo(
    packageManager: PackageManager,
    packageName: String,
): PackageInfo {
    // Flag 128 is PackageManager.GET_META_DATA; API 33 and later take it wrapped in
    // PackageInfoFlags.
    return if (Build.VERSION.SDK_INT >= 33) {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(128))
    } else {
        // The int-flags overload is deprecated from API 33.
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 128)
    }
}
