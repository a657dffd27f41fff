package app.ads

/**
 * Holds the SDK's [DownloadManager].
 ***/
internal class DownloadManagerHolder(val downloadManager: DownloadManager)
