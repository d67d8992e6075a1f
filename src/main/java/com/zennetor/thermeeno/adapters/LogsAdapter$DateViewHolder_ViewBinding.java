/*
 * Looks up the date text view of a log list header holder by id, and clears it on unbind.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class LogsAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private LogsAdapter.DateViewHolder target;

  public LogsAdapter$DateViewHolder_ViewBinding(LogsAdapter.DateViewHolder target, View source) {
    this.target = target;

    // Throws if textViewDate is missing from the header row or is not a TextView.
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
  }

  @Override
  public void unbind() {
    LogsAdapter.DateViewHolder target = this.target;
    // Calling unbind a second time throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewDate = null;
  }
}
