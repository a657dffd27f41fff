// Stand-in for the ad SDK's public ad and request types: plain values.
package ads

class Ad
class CacheStore
class LoadRequest
