/*
 * Builds an ExoPlayer cache data source factory that reads from the given cache and uses the
 * upstream HTTP factory when data is not cached.
 */
package app.ads

import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

object CacheDataSourceFactoryRef : (Cache, HttpDataSource.Factory) -> CacheDataSource.Factory {
    override fun invoke(cache: Cache, upstreamFactory: HttpDataSource.Factory): CacheDataSource.Factory {
        return CacheDataSource.Factory().apply {
            setCache(cache)
            setUpstreamDataSourceFactory(upstreamFactory)
            // A null sink factory means nothing is written to the cache, so the cache is only
            // read.
            setCacheWriteDataSinkFactory(null)
        }
    }
}
