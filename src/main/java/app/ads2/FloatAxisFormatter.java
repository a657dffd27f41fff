/*
 * Formats chart axis values as text with two decimals in English locale, so 1234.5 becomes
 * "1234.50" with a dot separator on any device locale.
 */
package app.ads2;

import com.github.mikephil.charting.formatter.ValueFormatter;

import android.content.Context;

import java.util.Locale;

public final class FloatAxisFormatter extends ValueFormatter {
    public final Context context;

    public FloatAxisFormatter(Context context) {
        this.context = context;
    }

    @Override
    public final String getFormattedValue(float value) {
        UnitUtils.getAltitudeUnit(this.context);
        return String.format(Locale.ENGLISH, "%.2f", Float.valueOf(value));
    }
}
