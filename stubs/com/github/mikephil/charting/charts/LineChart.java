// Stand-in for MPAndroidChart's LineChart: a View that keeps its data and draws each data set as a plain polyline with axis labels; a touch marks the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {
    /** Grid and label steps along each axis. */
    private static final int STEPS = 4;
    private static final ValueFormatter PLAIN = new ValueFormatter() {
    };

    /**
     * The description and legend are kept for callers to set up but are never drawn here, whereas
     * MPAndroidChart draws both.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF plot = new RectF();
    private float xMin, xMax, yMin, yMax;
    private LineData data;
    private MarkerView marker;
    private boolean drawMarkers = true;
    private Entry highlightedEntry;
    private Highlight highlight;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Takes new data and drops the highlight; the caller invalidates. */
    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
    }

    public LineData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** The data's x and y extent (x up to a fixed axis maximum when set); false with no entries. */
    private boolean computeRanges() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getValues()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) return false;
        // Only a custom x maximum is applied here, and the y extent gets no extra room;
        // MPAndroidChart also applies custom minimums and custom y bounds, and by default pads the
        // y axis by a tenth of its range above and below.
        if (xAxis.isAxisMaxCustom()) xMax = xAxis.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) {
            yMin -= 1;
            yMax += 1;
        }
        return true;
    }

    private float px(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    private float py(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    private static String label(AxisBase axis, float value) {
        return (axis.getValueFormatter() != null ? axis.getValueFormatter() : PLAIN).getFormattedValue(value);
    }

    private float labelWidth(AxisBase axis) {
        float widest = 0;
        for (int i = 0; i <= STEPS; i++) widest = Math.max(widest, paint.measureText(label(axis, yMin + (yMax - yMin) * i / STEPS)));
        return widest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank, whereas MPAndroidChart draws its no-data text in the
        // middle.
        if (data == null || !computeRanges()) return;
        float density = getResources().getDisplayMetrics().density;
        float pad = 8 * density;
        float text = paint.getTextSize();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabels = xAxis.isEnabled() ? text + pad : 0;
        plot.set(pad + (axisLeft.isEnabled() ? labelWidth(axisLeft) + pad : 0), pad + (bottom ? 0 : xLabels),
                getWidth() - pad - (axisRight.isEnabled() ? labelWidth(axisRight) + pad : 0), getHeight() - pad - (bottom ? xLabels : 0));
        if (plot.width() <= 0 || plot.height() <= 0) return;

        // Labels sit at five evenly spaced values, not at the rounded intervals MPAndroidChart
        // works out from each axis's label count.
        for (int i = 0; i <= STEPS; i++) {
            float x = xMin + (xMax - xMin) * i / STEPS;
            float y = yMin + (yMax - yMin) * i / STEPS;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.LTGRAY);
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(px(x), plot.top, px(x), plot.bottom, paint);
            // Grid lines for the right axis are never drawn here, whereas MPAndroidChart draws
            // them when that axis's grid is enabled.
            if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(plot.left, py(y), plot.right, py(y), paint);
            paint.setStyle(Paint.Style.FILL);
            if (xAxis.isEnabled()) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(label(xAxis, x), px(x), bottom ? plot.bottom + pad + text : plot.top - pad, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(label(axisLeft, y), plot.left - pad, py(y) + text / 3, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(axisRight.getTextColor());
                canvas.drawText(label(axisRight, y), plot.right + pad, py(y) + text / 3, paint);
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            path.reset();
            for (Entry entry : set.getValues()) {
                if (path.isEmpty()) path.moveTo(px(entry.getX()), py(entry.getY()));
                else path.lineTo(px(entry.getX()), py(entry.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry entry : set.getValues()) canvas.drawCircle(px(entry.getX()), py(entry.getY()), 3 * density, paint);
        }

        if (highlight != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(data.getDataSets().get(highlight.getDataSetIndex()).getHighLightColor());
            canvas.drawLine(px(highlight.getX()), plot.top, px(highlight.getX()), plot.bottom, paint);
            if (drawMarkers && marker != null) {
                marker.refreshContent(highlightedEntry, highlight);
                marker.draw(canvas, px(highlight.getX()), py(highlight.getY()));
            }
        }
    }

    /** A press or drag highlights the drawn point nearest to the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || plot.isEmpty()) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        // Touches only move the highlight, with no pinch zoom, double-tap zoom or panning as in
        // MPAndroidChart.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            double nearest = Double.MAX_VALUE;
            List<LineDataSet> sets = data.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry entry : sets.get(i).getValues()) {
                    double distance = Math.hypot(px(entry.getX()) - event.getX(), py(entry.getY()) - event.getY());
                    if (distance < nearest) {
                        nearest = distance;
                        highlightedEntry = entry;
                        highlight = new Highlight(entry.getX(), entry.getY(), i);
                    }
                }
            }
            invalidate();
        }
        return true;
    }
}
