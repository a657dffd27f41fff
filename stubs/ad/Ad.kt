// Stand-in for the ad SDK's ad and cache-config types: plain values.
package ad

class Ad
class CacheConfig
