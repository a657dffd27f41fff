/*
 * Ensures a fixed hidden folder in the app cache, then calls createSubdirectory for the css, html,
 * images, js, templates, videos, precache and precache_queue folders. After setup it serves files
 * only from the precache folder. resolveFile joins an id onto that folder without touching disk.
 * getExoCacheDir returns a precache child path that this class never creates.
 */
package app.ads

import android.content.Context
import java.io.File

class CacheDirectoryStore(context: Context) : CacheStore {
    private val chartboostDir: File
    private val exoCacheDir: File

    init {
        val cacheDir = File(context.cacheDir, ".chartboost")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        cacheDir.createSubdirectory("css")
        cacheDir.createSubdirectory("html")
        cacheDir.createSubdirectory("images")
        cacheDir.createSubdirectory("js")
        cacheDir.createSubdirectory("templates")
        cacheDir.createSubdirectory("videos")
        // Only this handle is kept, and it becomes the base for resolveFile and the
        // exoplayer-cache path.
        val precacheDir = cacheDir.createSubdirectory("precache")
        cacheDir.createSubdirectory("precache_queue")
        // The cache directory tree is ensured a second time.
        val cacheRootAgain = File(context.cacheDir, ".chartboost")
        if (!cacheRootAgain.exists()) {
            cacheRootAgain.mkdirs()
        }
        cacheRootAgain.createSubdirectory("css")
        cacheRootAgain.createSubdirectory("html")
        cacheRootAgain.createSubdirectory("images")
        cacheRootAgain.createSubdirectory("js")
        cacheRootAgain.createSubdirectory("templates")
        cacheRootAgain.createSubdirectory("videos")
        cacheRootAgain.createSubdirectory("precache")
        cacheRootAgain.createSubdirectory("precache_queue")
        // Only the path is formed here; no directory is made for it.
        val exoplayerDir = File(precacheDir, "exoplayer-cache")
        chartboostDir = precacheDir
        exoCacheDir = exoplayerDir
    }

    override fun resolveFile(id: String): File {
        // For example, id "a.mp4" gives precache/a.mp4 under the hidden folder.
        return File(chartboostDir, id)
    }

    override fun getExoCacheDir(): File {
        return exoCacheDir
    }
}
