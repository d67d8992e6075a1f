/*
 * Wires a GraphFragment to its inflated layout. The constructor looks up the line chart and the
 * date label by id, stores them in the fragment's fields, and gives the temperature-labels view a
 * debounced click handler that forwards to onTempClick. unbind() reverses all of this and may run
 * only once, since a second call throws.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.zennetor.thermeeno.R;

public class GraphFragment_ViewBinding implements Unbinder {
  private GraphFragment target;

  /**
   * Held only so unbind() can detach the click listener; the fragment keeps no field for this
   * view.
   */
  private View viewTempLabels;

  public GraphFragment_ViewBinding(final GraphFragment target, View source) {
    this.target = target;

    View view;
    target.chart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'chart'", LineChart.class);
    target.textViewGraphDate = Utils.findRequiredViewAsType(source, R.id.textViewGraphDate, "field 'textViewGraphDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewTempLabels, "method 'onTempClick'");
    viewTempLabels = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTempClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GraphFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
    target.textViewGraphDate = null;

    viewTempLabels.setOnClickListener(null);
    viewTempLabels = null;
  }
}
