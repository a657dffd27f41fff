/*
 * A Runnable that holds a target object and an integer kind and dispatches on the kind when run.
 */
package com.applovin.impl.mediation.ads;

import listeners.AltitudeFragment;

/**
 * A task the app posts; the kind selects the target and what it does.
 */
public final class LocationSettingsCheckTask implements Runnable {
    public final Object target;
    public final int kind;

    public LocationSettingsCheckTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind falls through and run returns without effect; kind 5 with a target that
        // is not an AltitudeFragment throws ClassCastException.
        switch (kind) {
            // Kind 5: after the altitude screen's reset, location updates start again.
            case 5 -> ((AltitudeFragment) target).checkLocationSettings();
        }
    }
}
