/*
 * A mediation name plus optional library and adapter version strings.
 */
package app.ads

internal data class MediationBodyFields(
    val mediationName: String,
    val libraryVersion: String?,
    val adapterVersion: String?,
)
