/*
 * Two parallel static tables share their indices: angles in 45-degree steps and their labels. The
 * constructor stores nothing.
 */
package compass;

import android.content.Context;

/**
 * The compass points by heading: each angle in degrees with its label, ascending from north round
 * to north again, so that every heading from 0 to 360 has a nearest point.
 */
public final class CompassDirections {
    /**
     * Both arrays must keep equal lengths, because index i of one matches index i of the other.
     */
    public static int[] angles = {0, 45, 90, 135, 180, 225, 270, 315, 360};
    public static String[] labels = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};

    public CompassDirections(Context context) {
    }
}
