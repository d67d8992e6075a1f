// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with its x and y bounds and its line style. Sizes are in dp. */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> values;
    private final String label;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawFilled;
    private Drawable fillDrawable;
    private boolean drawVerticalHighlight = true;
    private boolean drawHorizontalHighlight = true;
    private float highlightLineWidth = 0.5f;
    private int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
        calcMinMax();
    }

    public void calcMinMax() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Entry e : values) {
            calcMinMax(e);
        }
    }

    private void calcMinMax(Entry e) {
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public List<Entry> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    /** Appends at the end, whatever its x. */
    public void addEntry(Entry e) {
        values.add(e);
        calcMinMax(e);
    }

    /** Inserts after the last entry whose x is not greater than e's. */
    public void addEntryOrdered(Entry e) {
        int index = values.size();
        while (index > 0 && values.get(index - 1).getX() > e.getX()) {
            index--;
        }
        values.add(index, e);
        calcMinMax(e);
    }

    @Override
    public boolean removeEntry(int index) {
        if (index < 0 || index >= values.size()) {
            return false;
        }
        values.remove(index);
        calcMinMax();
        return true;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stored as given in dp, while MPAndroidChart converts the width to pixels and caps it at 10.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Values are never written on this stand-in's chart. */
    public void setDrawValues(boolean enabled) {
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * Stored as given, while MPAndroidChart converts radii of at least 1 to pixels and ignores
     * smaller ones.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return drawVerticalHighlight;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlight;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    /**
     * Kept in dp as given, where MPAndroidChart converts it to pixels.
     */
    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
