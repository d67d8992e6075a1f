/*
 * Turns chart y values into temperature labels by passing each value to Reading.formatTemperature
 * with the unit from the preferences.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zennetor.thermeeno.classes.Reading;

/**
 * Labels y values, which are temperatures in Celsius, in the unit chosen in the preferences.
 */
public class MyYAxisValueFormatter implements IAxisValueFormatter {
    private final String unit;

    public MyYAxisValueFormatter(Context context) {
        // The unit is read only once, here, so a unit changed later shows only on a new formatter.
        // The "fahrenheit" key holds the unit text itself, with the Celsius sign as the default.
        unit = PreferencesManager.getInstance(context).getString("fahrenheit", "\u00b0C");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return Reading.formatTemperature(value, unit, true);
    }
}
