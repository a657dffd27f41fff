package ui.actionbar;

import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;

/**
 * Holds a Context and a LocationManager, together with a record of the last location fix: whether
 * it is valid and its timestamp.
 */
public final class LocationHelper {
    public static LocationHelper instance;
    public final Context context;
    /**
     * The reference is final, but the fields of LocationFix stay mutable, so this one object is
     * updated in place.
     */
    public final LocationFix lastFix = new LocationFix();
    public final LocationManager locationManager;

    public LocationHelper(@NonNull Context context, @NonNull LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public final static class LocationFix {
        public boolean valid;
        public long timestamp;
    }
}
