/*
 * Runs when the in-app review info request finishes. A real review launches the Play Core dialog
 * wrapper activity with the confirmation intent, the window flags and a result receiver. That
 * receiver is tied to a TaskCompletionSource, so the end of the review completes that source's
 * task. A no-op review info is replaced by an already finished task. A failed request does
 * nothing, and both success paths attach an empty completion listener.
 */
package app.ads2;

import android.content.Intent;

import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import review.ReviewData;
import review.ReviewFlowManager;
import review.ReviewResultReceiver;

public final class ReviewFlowCompleteListener implements OnCompleteListener<ReviewData> {
    public final MainDGDGActivity activity;
    public final ReviewFlowManager manager;


    public ReviewFlowCompleteListener(MainDGDGActivity activity, ReviewFlowManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            ReviewData reviewInfo = (ReviewData) task.getResult();
            if (reviewInfo.isNoOp()) {
                // Tasks.forResult(null) is already complete, so no review screen is shown for a
                // no-op review.
                task = Tasks.forResult(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.getConfirmationIntent());
                // Passes the activity's current system UI visibility flags so the wrapper activity
                // receives the caller's window state.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskCompletionSource completionSource = new TaskCompletionSource();
                // The receiver gets the manager's handler and the completion source. Completing
                // that source is what ends the task taken from it below.
                intent.putExtra("result_receiver", new ReviewResultReceiver(manager.handler, completionSource));
                activity.startActivity(intent);
                task = completionSource.getTask();
            }
            task.addOnCompleteListener(new MainDGDGActivity.EmptyTaskCompleteListener());
        }
    }
}
