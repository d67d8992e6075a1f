/*
 * Looks up the pill-name and count text views of a reminder row holder by id when ButterKnife.bind
 * runs in the holder's constructor, and clears them again on unbind.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class AddRemindersAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AddRemindersAdapter.MyViewHolder target;

  public AddRemindersAdapter$MyViewHolder_ViewBinding(AddRemindersAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing from the row view or is not a TextView; the quoted field name is
    // used in that error message.
    target.textViewPillName = Utils.findRequiredViewAsType(source, R.id.textViewPillName, "field 'textViewPillName'", TextView.class);
    target.textViewCount = Utils.findRequiredViewAsType(source, R.id.textViewCount, "field 'textViewCount'", TextView.class);
  }

  @Override
  public void unbind() {
    AddRemindersAdapter.MyViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewPillName = null;
    target.textViewCount = null;
  }
}
