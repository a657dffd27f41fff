// Stand-in for the ad SDK's video player and download parts: plain holders over files and ExoPlayer factories.
package app.ads

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import kotlinx.coroutines.Job
import java.io.File
import java.io.RandomAccessFile

fun interface PlaybackListener {
    fun onComplete()
}

open class MediaPlayerController {
    var isActive = false
    var playbackPosition = 0
    var listener: PlaybackListener? = null

    open fun handleError() {
        isActive = false
    }

    open fun startMediaPlayer() {
        isActive = true
    }

    open fun onPlaybackStopped() {
        isActive = false
    }
}

class VideoAsset(val directory: File?, val filename: String?)

class TempFileDownloadHelper {
    companion object {
        fun createTempFile(directory: File?, name: String?): File? {
            if (directory == null || name == null) return null
            directory.mkdirs()
            return File(directory, "$name.tmp").apply { createNewFile() }
        }
    }
}

class Directories(val videoDir: File?)

class FileCache(context: Context, val options: Any?) {
    val directories: Directories? = Directories(File(context.cacheDir, ".chartboost/videos"))
}

class RandomAccessFileWrapper(val file: RandomAccessFile)

class DownloadConfig(private val windowMillis: Long, var timeWindowStart: Long) {
    fun timeWindowMillis() = windowMillis
}

open class VideoRepository(val downloadConfig: DownloadConfig) {
    var retryJob: Job? = null

    open fun startDownload() = AdLog.d("Start download")
}

class DownloadManager(private val factory: DataSource.Factory = DefaultHttpDataSource.Factory()) {
    fun dataSourceFactory() = factory
}

interface CacheStore {
    fun resolveFile(id: String): File
    fun getExoCacheDir(): File
}

class DatabaseOpenHelper(context: Context) : SQLiteOpenHelper(context, "cb_exoplayer.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {}
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
