/*
 * Pairs an advertising ID, which may be null, with its state.
 */
package app.ads

data class AdvertisingIDHolder(
    val advertisingIDState: AdvertisingIdState,
    val advertisingID: String?)
