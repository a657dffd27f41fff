/*
 * Builds a new ExoPlayer progressive media source factory on each call, reading media through the
 * download manager's data source.
 */
package app.ads

internal class CacheSourceFactory(private val source: DownloadManager) : Function0<com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory> {
    override fun invoke(): com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory {
        val cacheSource = source.dataSourceFactory()
        // The default extractors let the factory detect the container format from the stream
        // itself.
        return com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(cacheSource, com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
    }
}
