/*
 * Completion callback that resumes a suspended coroutine with the task's outcome. A failure
 * resumes it with the exception, a cancelled task cancels it, and anything else resumes it with
 * the result.
 */
package app.tasks2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TaskResumeListener<TResult : Any?>(val continuation: CancellableContinuation<TResult>) :
    OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        val ex = task.exception
        if (ex != null) {
            continuation.resumeWithException(ex)
            return
        }

        if (task.isCanceled) {
            // Cancelling with null makes the awaiting caller see a CancellationException.
            continuation.cancel(null)
            return
        }

        continuation.resume(task.result)
    }
}
