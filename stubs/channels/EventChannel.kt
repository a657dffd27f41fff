// Stand-in for a coroutine send channel: wraps a kotlinx Channel; trySend answers Sent or Failed.
package channels

import kotlinx.coroutines.channels.Channel

class EventChannel<T>(val channel: Channel<T>) {
    fun trySend(value: T): SendResult = if (channel.trySend(value).isSuccess) SendResult.Sent else SendResult.Failed

    suspend fun send(value: T) = channel.send(value)
}

sealed class SendResult {
    object Sent : SendResult()
    object Failed : SendResult()
}

// The suspending send of a blocking fallback; the third argument (a parent continuation) is not used.
class SendBlockingTask<T>(private val channel: EventChannel<T>, private val value: T, parent: Any?) : suspend () -> Unit {
    override suspend fun invoke() = channel.send(value)
}
