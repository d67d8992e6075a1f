// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content rectangle: the area inside the axis label offsets. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void restrainViewPort(float left, float top, float right, float bottom) {
        // Takes the edges directly; MPAndroidChart takes offsets, subtracting right and bottom
        // from the chart size.
        contentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }
}
