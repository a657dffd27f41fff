// Stand-in for Play In-App Review's ReviewManager: with no Play Store here, every review request answers a no-op review.
package review;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewFlowManager {
    /** Delivers the review flow's result to its ReviewResultReceiver. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReviewFlowManager(Context context) {
    }

    public Task<ReviewData> requestReviewFlow() {
        return Tasks.forResult(new ReviewData(null, true));
    }
}
