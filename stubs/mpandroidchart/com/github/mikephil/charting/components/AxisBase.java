// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Axis range (set or taken from the data), label spacing, formatter and limit lines. */
public abstract class AxisBase extends ComponentBase {
    private static final int LABEL_COUNT = 6;

    private IAxisValueFormatter valueFormatter;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean customAxisMin;
    private boolean customAxisMax;
    private float axisMinimum;
    private float axisMaximum;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Gives null when no formatter was set, unlike MPAndroidChart, which falls back to a default
     * formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Takes the label's value, not an entry index as in MPAndroidChart; with no formatter the
     * float prints as String.valueOf gives it, so 2 becomes "2.0".
     */
    public String getFormattedLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value, this);
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    /** Takes the range from the data where none was set; an empty range is widened by 1 each way. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 0f;
        }
        float min = customAxisMin ? axisMinimum : dataMin;
        float max = customAxisMax ? axisMaximum : dataMax;
        if (max == min) {
            max += 1f;
            min -= 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /** Label values between min and max, about LABEL_COUNT of them at a rounded spacing. */
    public float[] computeEntries(float min, float max) {
        float range = max - min;
        if (!(range > 0)) {
            return new float[0];
        }
        float interval = range / (LABEL_COUNT - 1);
        if (granularityEnabled && interval < granularity) {
            interval = granularity;
        }
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(interval)));
        interval = (float) Math.ceil(interval / magnitude) * magnitude;

        List<Float> values = new ArrayList<>();
        for (double v = Math.ceil(min / interval) * interval; v <= max && values.size() <= LABEL_COUNT * 2; v += interval) {
            values.add((float) v);
        }
        float[] entries = new float[values.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = values.get(i);
        }
        return entries;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
