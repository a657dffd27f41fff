package app.ads

/** Creates an [AdvertisingIdProvider] from the lazily created sources of [owner]. */
class DependencyFactory(private val owner: AdSettings) :
    () -> AdvertisingIdProvider {
    /**
     * Each call reads both sources' current value; neither is cached here.
     */
    override fun invoke(): AdvertisingIdProvider {
        return AdvertisingIdProvider(
            googleAdvertisingIdRequest = owner.googleAdvertisingIdResult.value,
            amazonAdvertisingIdRequest = owner.amazonAdvertisingIdSource.value
        )
    }
}
