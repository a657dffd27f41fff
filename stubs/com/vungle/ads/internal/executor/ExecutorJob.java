// Stand-in for a Vungle executor job: holds a task; run(job) runs it on the calling thread.
package com.vungle.ads.internal.executor;

public class ExecutorJob {
    private final Runnable task;

    public ExecutorJob(Runnable task) {
        this.task = task;
    }

    public static void run(ExecutorJob job) {
        job.task.run();
    }
}
