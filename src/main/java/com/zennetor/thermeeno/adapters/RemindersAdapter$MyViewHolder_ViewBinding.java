/*
 * Wires the thirteen views of a reminder row into a RemindersAdapter.MyViewHolder and later
 * releases them. The constructor looks up each view by id in the row and casts it to the field's
 * type. unbind nulls the same fields, so the holder no longer references the row's views.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class RemindersAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RemindersAdapter.MyViewHolder target;

  public RemindersAdapter$MyViewHolder_ViewBinding(RemindersAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: findRequiredViewAsType throws, naming the field, if the id is
    // missing from the layout or the view has a different type.
    target.textViewPillName = Utils.findRequiredViewAsType(source, R.id.textViewPillName, "field 'textViewPillName'", TextView.class);
    target.textViewNotSet = Utils.findRequiredViewAsType(source, R.id.textViewNotSet, "field 'textViewNotSet'", TextView.class);
    // Typed as ViewGroup to match the holder field, so the layout may use any ViewGroup subclass
    // for this id.
    target.linearLayoutButtons = Utils.findRequiredViewAsType(source, R.id.linearLayoutButtons, "field 'linearLayoutButtons'", ViewGroup.class);
    target.seekBarStarting = Utils.findRequiredViewAsType(source, R.id.seekBarStarting, "field 'seekBarStarting'", SeekBar.class);
    target.relativeLayoutRepeat = Utils.findRequiredViewAsType(source, R.id.relativeLayoutRepeat, "field 'relativeLayoutRepeat'", RelativeLayout.class);
    target.switchRepeatEvery = Utils.findRequiredViewAsType(source, R.id.switchRepeatEvery, "field 'switchRepeatEvery'", Switch.class);
    target.linearLayoutMain = Utils.findRequiredViewAsType(source, R.id.linearLayoutMain, "field 'linearLayoutMain'", LinearLayout.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switchNotification, "field 'switchNotification'", Switch.class);
    target.switchAlarm = Utils.findRequiredViewAsType(source, R.id.switchAlarm, "field 'switchAlarm'", Switch.class);
    target.switchExactly = Utils.findRequiredViewAsType(source, R.id.switchExactly, "field 'switchExactly'", Switch.class);
    target.editTextStartingFrom = Utils.findRequiredViewAsType(source, R.id.editTextStartingFrom, "field 'editTextStartingFrom'", EditText.class);
    target.relativeLayoutExactly = Utils.findRequiredViewAsType(source, R.id.relativeLayoutExactly, "field 'relativeLayoutExactly'", RelativeLayout.class);
    target.editTextExactly = Utils.findRequiredViewAsType(source, R.id.editTextExactly, "field 'editTextExactly'", EditText.class);
  }

  @Override
  public void unbind() {
    RemindersAdapter.MyViewHolder target = this.target;
    // The target doubles as a once-only flag: a second unbind finds it null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order. A new binding has to be added in
    // both places.
    target.textViewPillName = null;
    target.textViewNotSet = null;
    target.linearLayoutButtons = null;
    target.seekBarStarting = null;
    target.relativeLayoutRepeat = null;
    target.switchRepeatEvery = null;
    target.linearLayoutMain = null;
    target.switchNotification = null;
    target.switchAlarm = null;
    target.switchExactly = null;
    target.editTextStartingFrom = null;
    target.relativeLayoutExactly = null;
    target.editTextExactly = null;
  }
}
