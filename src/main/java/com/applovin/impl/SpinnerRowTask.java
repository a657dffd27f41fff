/*
 * Carries a row view and a kind code, and its run body is empty, so posting it makes no change to
 * the row.
 */
package com.applovin.impl;

import android.view.View;

/** Posted on each spinner drop-down row; a row needs nothing more once laid out. */
public final class SpinnerRowTask implements Runnable {
    public final View view;
    public final int kind;

    public SpinnerRowTask(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
