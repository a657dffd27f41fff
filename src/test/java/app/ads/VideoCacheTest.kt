/*
 * Robolectric tests cover video playback and caching. They check the completion listener's 95
 * percent rule, error routing, choosing a cached file over a temporary download file, the retry
 * coroutine, the cache directory layout, the ordering of cache spans, and the ExoPlayer part
 * factories. Overridden callbacks append strings to the per-test list got, so each test can assert
 * which calls happened and in what order.
 */
package app.ads

import android.app.Application
import android.media.MediaPlayer
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoCacheTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<String>()
    private val player = object : MediaPlayerController() {
        override fun handleError() { got += "error" }
        override fun onPlaybackStopped() { got += "stopped" }
    }

    @Test
    fun completionNeedsNinetyFivePercent() {
        // The shadow player reports a duration of 10000 ms for "clip", which sets the scale for
        // the positions below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), ShadowMediaPlayer.MediaInfo(10000, 0))
        val mp = MediaPlayer().apply { setDataSource("clip"); prepare() }
        player.listener = PlaybackListener { got += "complete" }
        // A position of 9499 out of 10000 is under 95 percent, so it counts as a stop. The next
        // call uses 9500, which is exactly 95 percent and counts as complete.
        player.playbackPosition = 9499
        VideoCompletionListener(player).onCompletion(mp)
        player.playbackPosition = 9500
        VideoCompletionListener(player).onCompletion(mp)
        // onError always reports the error as handled, but it reaches handleError only while the
        // controller is active, so only the second call adds "error".
        assertTrue(MediaErrorListener(player).onError(mp, 1, 2))
        player.isActive = true
        MediaErrorListener(player).onError(mp, 1, 2)
        assertEquals(listOf("stopped", "complete", "error"), got)
    }

    @Test
    fun cachedVideoIsOpenedElseATempFile() {
        // The video directory has to exist before files can be written into it.
        val videos = FileCache(app, null).directories!!.videoDir!!.apply { mkdirs() }
        File(videos, "a.mp4").writeText("data")
        val temp = File(app.cacheDir, "tmp")
        val cached = RandomAccessFileFactory(VideoAsset(temp, "a.mp4"), TempFileDownloadHelper(), FileCache(app, null))!!
        assertEquals(4L, cached.file.length())
        // An empty cached file is not used. The factory falls back to a file named with ".tmp" in
        // the temporary directory.
        File(videos, "b.mp4").writeText("")
        assertEquals(0L, RandomAccessFileFactory(VideoAsset(temp, "b.mp4"), TempFileDownloadHelper(), FileCache(app, null))!!.file.length())
        assertTrue(File(temp, "b.mp4.tmp").exists())
        // With no temporary directory and no cache, the factory returns null.
        assertNull(RandomAccessFileFactory(VideoAsset(null, "c.mp4"), TempFileDownloadHelper(), null))
    }

    @Test
    fun retryWaitsOutTheWindowThenDownloads() = runBlocking {
        // The window has already elapsed when retry runs, so the test finishes without waiting out
        // another minute.
        val repository = object : VideoRepository(DownloadConfig(60_000, System.currentTimeMillis() - 60_000)) {
            override fun startDownload() { got += "download" }
        }
        repository.retryJob = kotlinx.coroutines.Job()
        RetryDownloadCoroutine(repository).retry()
        // After a retry the job reference is cleared and startDownload has run exactly once.
        assertNull(repository.retryJob)
        assertEquals(listOf("download"), got)
    }

    @Test
    fun cacheDirectoriesAreCreated() {
        val store = CacheDirectoryStore(app)
        val root = File(app.cacheDir, ".chartboost")
        listOf("css", "html", "images", "js", "templates", "videos", "precache", "precache_queue")
            .forEach { assertTrue(it, File(root, it).isDirectory) }
        assertEquals(File(root, "precache/abc"), store.resolveFile("abc"))
        assertEquals(File(root, "precache/exoplayer-cache"), store.getExoCacheDir())
        // The ExoPlayer cache path is resolved but the directory is not created.
        assertFalse(store.getExoCacheDir().exists())
    }

    @Test
    fun spansOrderByLastTouchThenPosition() {
        val file = File("span")
        val set = SortedSetFactory()
        // Spans sort by last-touch time first and by position second. Spans 2 and 5 were both
        // touched at 10, so they come first in position order, and span 0, touched at 30, comes
        // last.
        set += CacheSpan("k", 0, 1, 30, file)
        set += CacheSpan("k", 5, 1, 10, file)
        set += CacheSpan("k", 2, 1, 10, file)
        assertEquals(listOf(2L, 5L, 0L), set.map { it.position })
    }

    @Test
    fun playerFactoriesBuildExoPlayerParts() {
        assertTrue(BufferConfigProvider()() is DefaultLoadControl)
        // Opening and closing a writable database shows that the provider can create its database.
        DatabaseProviderFactory(app).writableDatabase.close()
        CacheSourceFactory(DownloadManager())()
    }
}
