/*
 * Formats chart axis values as time labels. The float is cast to a long, and
 * AddEditLocationActivity's hour-minute text is joined to its seconds format with a colon. Any
 * exception during formatting returns "00:00" in place of the label, so the chart still draws.
 */
package app.ads2;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class TimeAxisFormatter extends ValueFormatter {
    @Override
    public final String getFormattedValue(float value) {
        String label;
        try {
            long time = (long) value;
            label = AddEditLocationActivity.formatHoursMinutes(time) + ":" + AddEditLocationActivity.SECONDS_FORMAT.format(Long.valueOf(time));
        } catch (Exception e) {
            e.printStackTrace();
            label = "00:00";
        }
        return label;
    }
}
