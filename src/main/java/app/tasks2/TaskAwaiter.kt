/*
 * Bridges a Play services Task into a coroutine. A finished task is read at once, while an
 * unfinished one suspends the caller until TaskResumeListener resumes it.
 */
package app.tasks2

import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException

/**
 * Suspends until a [Task] completes.
 */
object TaskAwaiter {
    /**
     * Awaits completion of the given task
     * @param task The task to await on
     * @return the [TResult] provided by completion of the task
     */
    suspend fun <TResult : Any?> awaitTask(task: Task<TResult>): TResult {
        // The exception is checked before cancellation, the same order TaskResumeListener uses.
        if (task.isComplete) {
            // Fast path: already complete
            val exception = task.exception
            if (exception != null) throw exception
            if (task.isCanceled) throw CancellationException("Task $task was cancelled normally.")

            return task.result
        }

        // directExecutor runs the listener on whichever thread completes the task, with no extra
        // hop.
        return suspendCancellableCoroutine { continuation ->
            task.addOnCompleteListener(MoreExecutors.directExecutor(), TaskResumeListener(continuation))
        }
    }
}
