/*
 * Groups the Android context with the display and device field helpers.
 */
package app.ads

import android.content.Context

class DeviceInfoHolder(
    val context: Context,
    val displayMeasurement: DisplayMeasurement,
    val deviceFieldsWrapper: DeviceFieldsWrapper
)
