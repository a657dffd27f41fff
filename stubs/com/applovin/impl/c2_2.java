// Stand-in for an AppLovin SDK task: holds one pending step, run when the posted call reaches it.
package com.applovin.impl;

public final class c2_2 {
    private final Runnable step;

    public c2_2(Runnable step) {
        this.step = step;
    }

    public static void runPending(c2_2 task) {
        task.step.run();
    }
}
