// Stand-in for the ad SDK's cached-ad type: a plain value.
package cache

class CacheStore
