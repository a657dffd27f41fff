// Stand-in for a Vungle SDK view's click handlers: c and d take the click and do nothing here.
package com.vungle.ads;

import android.view.View;

public final class b1_2 {
    public static void c(b1_2 target, View view) {
    }

    public static void d(b1_2 target, View view) {
    }
}
