package com.applovin.impl;

import android.view.View;

import listeners.AltitudeFragment;

/**
 * A click handler the app shares between screens; the kind selects the target and what it does.
 */
public final class da_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public da_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // Kind 1: the altitude screen's GPS panel opens or closes.
            case 1 -> ((AltitudeFragment) target).toggleGpsPanel();
        }
    }
}
