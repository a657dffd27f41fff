package app.ads

import kotlinx.coroutines.delay

internal class RetryDownloadCoroutine(private val repository: VideoRepository) {

    // Waits for the rest of the current time window, then starts the download again.
    suspend fun retry() {
        val downloadConfig = repository.downloadConfig
        // Remaining part of the window: a 60000 ms window started 45000 ms ago gives 15000 ms.
        val cooldownMillis = downloadConfig.timeWindowMillis() - (System.currentTimeMillis() - downloadConfig.timeWindowStart)

        // A zero or negative cooldown, once the window has passed, returns immediately.
        delay(cooldownMillis)

        repository.retryJob = null

        // Only IllegalStateException is caught; other failures reach the caller.
        try {
            repository.startDownload()
        } catch (exception: IllegalStateException) {
            Logger.exception("Cannot start download", exception)
        }
    }
}
