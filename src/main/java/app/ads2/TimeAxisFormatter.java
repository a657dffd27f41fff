package app.ads2;

public final class TimeAxisFormatter extends z4.c_2 {
    @Override
    public final String a(float value) {
        String formatHoursMinutes;
        try {
            // The cast truncates the float, so fractional parts are dropped. Any exception yields
            // "00:00".
            long time = (long) value;
            formatHoursMinutes = AddEditLocationActivity.formatHoursMinutes(time) + ":" + AddEditLocationActivity.SECONDS_FORMAT.format(Long.valueOf(time));
        } catch (Exception e) {
            e.printStackTrace();
            formatHoursMinutes = "00:00";
        }
        return formatHoursMinutes;
    }
}
