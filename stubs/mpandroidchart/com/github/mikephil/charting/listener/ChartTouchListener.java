// Stand-in for MPAndroidChart (not served here): only the members this app calls.
package com.github.mikephil.charting.listener;

/** Only the gesture kinds; LineChart handles its touches itself. */
public abstract class ChartTouchListener {
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
