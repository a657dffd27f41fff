// Stand-in for a Vungle executor job: holds a task; a(job) runs it on the calling thread.
package com.vungle.ads.internal.executor;

public class g_2 {
    private final Runnable task;

    public g_2(Runnable task) {
        this.task = task;
    }

    public static void a(g_2 job) {
        job.task.run();
    }
}
