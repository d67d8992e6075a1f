/*
 * Fills a SymptomsAdapter.ViewHolder's image and text fields from views found by id in the row,
 * failing if either is missing or has the wrong type. unbind clears both fields. A second unbind
 * throws IllegalStateException because the target reference is already null.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class SymptomsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SymptomsAdapter.ViewHolder target;

  public SymptomsAdapter$ViewHolder_ViewBinding(SymptomsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
    target.textViewText = Utils.findRequiredViewAsType(source, R.id.textViewText, "field 'textViewText'", TextView.class);
  }

  @Override
  public void unbind() {
    SymptomsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAvatar = null;
    target.textViewText = null;
  }
}
