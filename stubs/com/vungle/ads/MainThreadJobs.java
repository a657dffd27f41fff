// Stand-in for a Vungle SDK entry: post(job) hands the job to the main thread, where it runs.
package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;

import com.vungle.ads.internal.executor.ExecutorJob;

public final class MainThreadJobs {
    private MainThreadJobs() {
    }

    public static void post(ExecutorJob job) {
        new Handler(Looper.getMainLooper()).post(() -> ExecutorJob.run(job));
    }
}
