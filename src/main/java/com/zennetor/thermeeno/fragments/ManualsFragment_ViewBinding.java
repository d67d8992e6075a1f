/*
 * Sets ManualsFragment's recyclerView from the view with id recyclerView and fails if that view is
 * missing or not a RecyclerView. Unbind nulls the field, so the fragment no longer holds the view.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class ManualsFragment_ViewBinding implements Unbinder {
  private ManualsFragment target;

  public ManualsFragment_ViewBinding(ManualsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ManualsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because the target was already cleared here.
    this.target = null;

    target.recyclerView = null;
  }
}
