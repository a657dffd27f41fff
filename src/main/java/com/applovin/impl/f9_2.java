package com.applovin.impl;

import android.view.View;

/** Posted on each spinner drop-down row (kind 2); a row needs nothing more once laid out. */
public final class f9_2 implements Runnable {
    public final View view;
    public final int kind;

    public f9_2(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
