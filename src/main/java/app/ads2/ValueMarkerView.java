/*
 * Chart marker that shows the y value of the highlighted entry with two decimals in English
 * locale, using the layout_value_marker layout. The chart calls refreshContent for each highlight,
 * and getOffset places the marker relative to the chosen point.
 */
package app.ads2;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import android.content.Context;
import android.widget.TextView;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

import java.util.Locale;

public final class ValueMarkerView extends MarkerView {
    public final TextView valueText;

    public ValueMarkerView(Context context) {
        super(context, R.layout.layout_value_marker);
        this.valueText = findViewById(R.id.tvContent);
    }

    @Override
    public final void refreshContent(Entry entry, Highlight highlight) {
        String valueLabel = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(entry.getY()));
        this.valueText.setText(valueLabel);
        // The label is set before super is called, so the base class measures and lays out the
        // marker with the new text.
        super.refreshContent(entry, highlight);
    }

    // Centres the marker horizontally above the selected point.
    @Override
    public MPPointF getOffset() {
        // The negative height lifts the marker so its bottom edge sits on the point; for example,
        // a 100 by 40 marker is drawn 50 to the left and 40 up.
        return new MPPointF(-(getWidth() / 2.0f), -getHeight());
    }
}
