package app.ads

/** Creates an [AdvertisingIdProvider] from the lazily created sources of [owner]. */
internal class DependencyFactory(private val owner: AdSettings) :
    () -> AdvertisingIdProvider {
    /**
     * Each call reads both sources' current value; neither is cached here.
     */
    override fun invoke(): AdvertisingIdProvider {
        return AdvertisingIdProvider(
            googleAdvertisingId = owner.googleAdvertisingIdResult.value,
            amazonAdvertisingId = owner.amazonAdvertisingIdSource.value
        )
    }
}
