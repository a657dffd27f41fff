package app.ads2;

import android.content.Context;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.Locale;

public final class ValueMarkerView extends x4.h_2 {
    public final TextView valueText;

    public ValueMarkerView(Context context) {
        super(context);
        this.valueText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public final void a(y4.f_2 entry, a5.b_2 highlight) {
        // Two decimals with Locale.ENGLISH, for example 3.14159f shows "3.14".
        String str = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(entry.a()));
        this.valueText.setText(str);
        super.a(entry, highlight);
    }

    // Centres the marker horizontally above the selected point.
    @Override
    public g5.c_2 getOffset() {
        // A negative height puts the marker's bottom edge on the point. A 120×40 marker gets
        // offset (-60, -40).
        return new g5.c_2(-(getWidth() / 2.0f), -getHeight());
    }
}
