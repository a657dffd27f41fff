// Stand-in for an AppLovin SDK task: holds one pending step, run when the posted call reaches it.
package com.applovin.impl;

public final class PendingStepTask {
    private final Runnable step;

    public PendingStepTask(Runnable step) {
        this.step = step;
    }

    public static void runPending(PendingStepTask task) {
        task.step.run();
    }
}
