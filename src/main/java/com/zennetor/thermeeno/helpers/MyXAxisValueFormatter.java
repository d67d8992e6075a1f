/*
 * Turns chart x values into time labels: each value is an offset in seconds, which is added to a
 * fixed epoch second and shown with the chosen pattern in the device locale.
 */
package com.zennetor.thermeeno.helpers;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels x values, which are seconds after the reference epoch second: the time of day for the
 * short intervals, the weekday and time for longer ones.
 */
public class MyXAxisValueFormatter implements IAxisValueFormatter {
    private final long reference;
    private final SimpleDateFormat format;

    public MyXAxisValueFormatter(long reference, boolean timeOnly) {
        this.reference = reference;
        format = new SimpleDateFormat(timeOnly ? "HH:mm" : "EEE HH:mm", Locale.getDefault());
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The value 90 with reference 1000 gives (90 + 1000) * 1000 = 1,090,000 ms. The cast drops
        // any fraction of a second before the offset is added.
        return format.format(new Date(((long) value + reference) * 1000L));
    }
}
