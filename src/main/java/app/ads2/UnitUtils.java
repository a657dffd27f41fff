/*
 * Static unit conversions, plus reading and writing the chosen altitude unit in the "main" shared
 * preferences under the key "altitude".
 */
package app.ads2;

import android.content.Context;

import com.alrorio.smart.gps.altimeter.altitude.app.SettingsDGActivity;

public final class UnitUtils {
    /**
     * The speed results are cut toward zero: 10 gives 36 km/h, and 10 × 2.23694 = 22.37 gives 22
     * mph.
     */
    public static int metersToKmh(double meters) { return (int) (meters * 3.6); }
    public static int metersToMph(double meters) { return (int) (meters * 2.23694); }
    public static double metersToFeet(double meters) { return meters * 3.28084; }
    public static double metersToMiles(double meters) { return meters * 0.000621371; }

    public static String getAltitudeUnit(Context context) {
        // Returns "meter" when nothing is stored yet.
        return context.getSharedPreferences("main", Context.MODE_PRIVATE).getString("altitude", "meter");
    }

    public static void setAltitudeUnit(SettingsDGActivity activity, String value) {
        // commit writes at once and returns whether it succeeded; that result is not used.
        activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("altitude", value).commit();
    }
}
