/*
 * Looks up the six views of a log row holder by id: description, symptom strip, root layout,
 * photo, temperature and time. unbind releases all of them.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class LogsAdapter$LogViewHolder_ViewBinding implements Unbinder {
  private LogsAdapter.LogViewHolder target;

  public LogsAdapter$LogViewHolder_ViewBinding(LogsAdapter.LogViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message; all six ids must exist in the log row layout.
    target.textViewDesc = Utils.findRequiredViewAsType(source, R.id.textViewDesc, "field 'textViewDesc'", TextView.class);
    target.linearLayoutSymptoms = Utils.findRequiredViewAsType(source, R.id.linearLayoutSymptoms, "field 'linearLayoutSymptoms'", LinearLayout.class);
    // linearLayoutRoot is later used as the inflation parent for the symptom icons in LogsAdapter.
    target.linearLayoutRoot = Utils.findRequiredViewAsType(source, R.id.linearLayoutRoot, "field 'linearLayoutRoot'", LinearLayout.class);
    target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto, "field 'imageViewPhoto'", ImageView.class);
    target.textViewTemperature = Utils.findRequiredViewAsType(source, R.id.textViewTemperature, "field 'textViewTemperature'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
  }

  @Override
  public void unbind() {
    LogsAdapter.LogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws instead of touching the
    // holder again.
    this.target = null;

    target.textViewDesc = null;
    target.linearLayoutSymptoms = null;
    target.linearLayoutRoot = null;
    target.imageViewPhoto = null;
    target.textViewTemperature = null;
    target.textViewTime = null;
  }
}
