/*
 * Acts as the chart's highlight marker. For each highlighted entry, refreshContent writes the
 * formatted temperature into the layout's text view, and getOffset positions the view centred
 * above the point.
 */
package com.zennetor.thermeeno.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.helpers.PreferencesManager;

/**
 * Shows the temperature of the selected point, in the chosen unit, centred above it.
 */
public class CustomMarkerView extends MarkerView {
    private final TextView textViewContent;
    private final String unit;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        textViewContent = findViewById(R.id.textViewMarkerContent);
        // The unit is read once, so a unit change shows only on a new marker.
        unit = PreferencesManager.getInstance(context).getString("fahrenheit", "\u00b0C");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        textViewContent.setText(Reading.formatTemperature(e.getY(), unit, true));
        // The text is set before super, so the marker is measured with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width centres the marker on the point. Shifting up by the full
        // height places it above the point.
        return MPPointF.getInstance(-(getWidth() / 2f), -getHeight());
    }
}
