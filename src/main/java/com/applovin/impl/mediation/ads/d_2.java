package com.applovin.impl.mediation.ads;

import listeners.AltitudeFragment;

/**
 * A task the app posts; the kind selects the target and what it does.
 */
public final class d_2 implements Runnable {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 5: after the altitude screen's reset, location updates start again.
            case 5 -> ((AltitudeFragment) target).checkLocationSettings();
        }
    }
}
