/*
 * Binds and unbinds DevicesFragment's recyclerView. The constructor looks it up by
 * R.id.recyclerViewDevices and fails if the view is missing or of another type; unbind sets the
 * field back to null.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class DevicesFragment_ViewBinding implements Unbinder {
  private DevicesFragment target;

  public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewDevices, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DevicesFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
