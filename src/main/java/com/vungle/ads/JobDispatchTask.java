/*
 * A Runnable that carries one ExecutorJob and an integer kind, and on run hands the job to one of
 * two static dispatchers chosen by the kind.
 */
package com.vungle.ads;

public final class JobDispatchTask implements Runnable {
    public final int kind;
    public final com.vungle.ads.internal.executor.ExecutorJob job;

    /**
     * The same job instance is passed on every run, so running the task twice dispatches that job
     * twice.
     */
    public JobDispatchTask(com.vungle.ads.internal.executor.ExecutorJob job, int kind) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public final void run() {
        // Kind 0 runs MainThreadJobs.post; any other value runs ExecutorJob.run, both with the same job.
        switch (this.kind) {
            case 0:
                MainThreadJobs.post(this.job);
                return;
            default:
                com.vungle.ads.internal.executor.ExecutorJob.run(this.job);
                return;
        }
    }
}
