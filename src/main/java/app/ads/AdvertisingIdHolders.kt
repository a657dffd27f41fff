package app.ads

/**
 * The provider's name for [AdvertisingIDHolder]; its state comes as the enum's position counted
 * from 1.
 */
typealias AdvertisingIdHolder = AdvertisingIDHolder

fun AdvertisingIdHolder(state: Int, id: String?) = AdvertisingIDHolder(AdvertisingIdState.entries[state - 1], id)
