/*
 * Butterknife binding for SettingsFragment: the constructor looks up the unit radio group and the
 * switchCorrectTempDisabled switch in the inflated view and stores them in the fragment's fields,
 * and unbind sets them back to null.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time.
    target.radioGroupUnit = Utils.findRequiredViewAsType(source, R.id.radioGroupUnit, "field 'radioGroupUnit'", RadioGroup.class);
    target.switchCorrectTempDisabled = Utils.findRequiredViewAsType(source, R.id.switchCorrectTempDisabled, "field 'switchCorrectTempDisabled'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupUnit = null;
    target.switchCorrectTempDisabled = null;
  }
}
