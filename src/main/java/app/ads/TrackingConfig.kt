package app.ads

/**
 * Configuration object for SDK event tracking.
 */
data class TrackingConfig(
    val isEnabled: Boolean = false,
    val blackList: List<BlockedEvent> = emptyList(),
    val endpoint: String = "https://ssp-events.chartboost.com/track/sdk",
    val eventLimit: Int = 10,
    val windowDuration: Int = 60,
    val persistenceEnabled: Boolean = true,
    val persistenceMaxEvents: Int = 100
)
