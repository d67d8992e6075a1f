/*
 * Connects a ManualsAdapter.ManualViewHolder to its row: the constructor finds the required
 * TextView by id and stores it in the holder, and unbind nulls that field. unbind clears its
 * target first, so a second call throws IllegalStateException.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class ManualsAdapter$ManualViewHolder_ViewBinding implements Unbinder {
  private ManualsAdapter.ManualViewHolder target;

  public ManualsAdapter$ManualViewHolder_ViewBinding(ManualsAdapter.ManualViewHolder target,
      View source) {
    this.target = target;

    target.textViewText = Utils.findRequiredViewAsType(source, R.id.textViewText, "field 'textViewText'", TextView.class);
  }

  @Override
  public void unbind() {
    ManualsAdapter.ManualViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewText = null;
  }
}
