// Stand-in for the ad SDK's ad formats: a sealed family of the three formats.
package adformats

sealed class CacheEvent
class InterstitialEvent : CacheEvent()
class RewardedEvent : CacheEvent()
class CacheStore : CacheEvent()
