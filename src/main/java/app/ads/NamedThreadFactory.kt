package app.ads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * A ThreadFactory implementation that generates threads with sequential, readable names.
 */
internal class NamedThreadFactory(private val namePrefix: String) : ThreadFactory {
    // AtomicInteger ensures the counter is thread-safe without using 'synchronized' blocks
    private val threadCounter = AtomicInteger(1)

    /**
     * Any separator must be part of the prefix. Concurrent calls still get distinct numbers.
     * Daemon status and priority come from the calling thread.
     */
    override fun newThread(r: Runnable): Thread {
        // Appends the current counter value to the prefix (e.g., "Pool-1", "Pool-2")
        return Thread(r, namePrefix + threadCounter.getAndIncrement())
    }
}
