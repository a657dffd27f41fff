package com.vungle.ads;

public final class p_2 implements Runnable {
    public final int a;
    public final com.vungle.ads.internal.executor.g_2 b;

    public p_2(com.vungle.ads.internal.executor.g_2 target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // Kind 0 runs r_2.b; any other value runs g_2.a, both with the same target.
        switch (this.a) {
            case 0:
                r_2.b(this.b);
                return;
            default:
                com.vungle.ads.internal.executor.g_2.a(this.b);
                return;
        }
    }
}
