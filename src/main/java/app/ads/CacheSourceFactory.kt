package app.ads

internal class CacheSourceFactory(private val source: DownloadManager) : Function0<l7.m_2> {
    /**
     * Each call asks dataSourceFactory again and builds a fresh result; nothing is cached.
     */
    override fun invoke(): l7.m_2 {
        val cacheSource = source.dataSourceFactory()
        return l7.m_2(cacheSource, n6.f_2())
    }
}
