/*
 * Holds identity values for a request body, with defaults so callers set only what they have.
 */
package app.ads

internal data class IdentityBodyFields(
    val trackingState: TrackingStatus = TrackingStatus.Default,
    val identifiers: String? = null,
    val uuid: String? = null,
    val gaid: String? = null,
    val setId: String? = null,
    val setIdScope: Int? = null,
)
