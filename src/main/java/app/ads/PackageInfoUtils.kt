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
    // API 33 and later take the flags wrapped in PackageInfoFlags.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
    } else {
        // The int-flags overload is deprecated from API 33.
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
    }
}
