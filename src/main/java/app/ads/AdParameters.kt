/*
 * Request settings: ad type, optional size and location, and impression depth.
 */
package app.ads

internal data class AdParameters(
    val adType: AdType,
    val height: Int?,
    val width: Int?,
    val location: String?,
    val impDepth: Int,
)
