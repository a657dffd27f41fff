// Stand-in for MPAndroidChart's AxisBase: an axis's label formatter, grid lines and optional fixed maximum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean axisMaxCustom;
    private float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Fixes the axis end at max instead of the data's largest value. */
    public void setAxisMaximum(float max) {
        axisMaxCustom = true;
        axisMaximum = max;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxCustom;
    }

    /**
     * Unless setAxisMaximum ran this gives 0, unlike MPAndroidChart, which computes the maximum
     * from the chart's data.
     */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}
