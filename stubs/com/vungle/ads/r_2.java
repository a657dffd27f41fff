// Stand-in for a Vungle SDK entry: b(job) hands the job to the main thread, where it runs.
package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;

import com.vungle.ads.internal.executor.g_2;

public final class r_2 {
    private r_2() {
    }

    public static void b(g_2 job) {
        new Handler(Looper.getMainLooper()).post(() -> g_2.a(job));
    }
}
