/*
 * Tests check that TaskAwaiter.awaitTask waits for a Play services Task and then returns its
 * result, rethrows its exception, or throws CancellationException. Each outcome is tried on a task
 * that has already finished and on one still pending. Pending waits start on
 * Dispatchers.Unconfined with UNDISPATCHED, so the coroutine runs to its suspension point before
 * the task is completed.
 */
package app.tasks2

import android.app.Application
import android.os.Looper
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskAwaiterTest {

    @Test
    fun awaitsDoneAndPendingTasks() = runBlocking {
        // An already finished task gives its result directly.
        assertEquals("done", TaskAwaiter.awaitTask(Tasks.forResult("done")))

        val source = TaskCompletionSource<Int>()
        val waiting = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { TaskAwaiter.awaitTask(source.task) }
        // Being still active shows that the await suspended on the pending task.
        assertTrue(waiting.isActive)
        source.setResult(42)
        assertEquals(42, waiting.await())
    }

    @Test
    fun failedAndCancelledTasksThrow() = runBlocking {
        val boom = IllegalStateException("boom")
        try {
            TaskAwaiter.awaitTask(Tasks.forException<String>(boom))
            fail()
        } catch (e: IllegalStateException) {
            // The very same exception object is rethrown rather than wrapped.
            assertSame(boom, e)
        }

        val failing = TaskCompletionSource<String>()
        val waiting = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            // runCatching turns the thrown exception into a value that the outer coroutine can
            // compare.
            runCatching { TaskAwaiter.awaitTask(failing.task) }.exceptionOrNull()
        }
        failing.setException(boom)
        assertSame(boom, waiting.await())

        val tokens = CancellationTokenSource()
        val cancelled = TaskCompletionSource<String>(tokens.token)
        val pending = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            runCatching { TaskAwaiter.awaitTask(cancelled.task) }.exceptionOrNull()
        }
        tokens.cancel()
        // Task completion listeners run on the main looper by default, so it must be idled before
        // the waiting coroutine can resume.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pending.await() is CancellationException)
        try {
            TaskAwaiter.awaitTask(Tasks.forCanceled<String>())
            fail()
        } catch (e: CancellationException) {
            // An already cancelled task produces a message ending with this fixed phrase.
            assertTrue(e.message!!.endsWith("was cancelled normally."))
        }
    }
}
