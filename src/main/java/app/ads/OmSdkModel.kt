/*
 * Settings whose defaults leave both the feature and verification disabled, with no verification
 * list.
 */
package app.ads

internal data class OmSdkModel(
    val isEnabled: Boolean = false,
    val verificationEnabled: Boolean = false,
    val minVisibleDips: Int = 1,
    val minVisibleDurationMs: Int = 0,
    val visibilityCheckIntervalMs: Long = 100,
    val traversalLimit: Int = 25,
    val verificationList: List<VerificationItem>? = null
)
