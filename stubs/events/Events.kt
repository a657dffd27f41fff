// Stand-in for the ad SDK's callback event objects: values holding their code or source.
package events

data class Event(val code: Int)
data class AdCommand(val code: Int)
data class AdEvent(val code: Int)
data class CacheCommand(val code: Int)
data class CacheError(val code: Int)
data class CacheStatus(val code: Int)
data class ShowEvent(val code: Int)
data class CacheRequest(val source: Any)
data class CacheEvent(val config: ad.CacheConfig)
