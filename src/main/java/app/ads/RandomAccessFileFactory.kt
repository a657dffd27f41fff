/*
 * Opens a read-write RandomAccessFile for a video asset. It uses the cached copy in the cache's
 * video folder when that copy is non-empty, and otherwise creates a temp file in the asset's
 * directory. Any exception is logged and gives null, and so does a failed temp-file creation.
 */
package app.ads

import java.io.File
import java.io.RandomAccessFile

object RandomAccessFileFactory : (VideoAsset, TempFileDownloadHelper, FileCache?) -> RandomAccessFileWrapper? {
  override fun invoke(asset: VideoAsset, tempFileHelper: TempFileDownloadHelper, fileCache: FileCache?): RandomAccessFileWrapper? {
    val assetName = asset.filename
    var raf: RandomAccessFile? = null

    try {
      val folder = fileCache?.directories?.videoDir
      val cacheFile = if (folder != null && assetName != null) {
        val possibleFile = File(folder, assetName)
        // A zero-length cached file counts as missing, so the temp-file branch runs instead.
        if (possibleFile.exists() && possibleFile.length() > 0L) {
          possibleFile
        }else{
          null
        }
      }else{
        null
      }
      raf = when {
        // "rwd" mode writes each change to file content synchronously to the storage device.
        cacheFile != null && cacheFile.exists() -> RandomAccessFile(cacheFile, "rwd")
        else -> {
          val newFile = TempFileDownloadHelper.createTempFile(asset.directory, assetName)
          newFile?.let { RandomAccessFile(it, "rwd") }
        }
      }
    } catch (e: Exception) {
      AdLog.error(e.toString(), null)
    }

    return raf?.let { RandomAccessFileWrapper(it) }
  }
}
