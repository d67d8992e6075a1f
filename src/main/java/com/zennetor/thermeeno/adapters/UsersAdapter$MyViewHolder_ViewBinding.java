/*
 * Binds a UsersAdapter.MyViewHolder's name, temperature, reading-time and avatar views from a user
 * row by id. Each lookup fails if its view is absent or has another type. unbind clears its target
 * first and then nulls those four fields, so a second call throws IllegalStateException.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsersAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private UsersAdapter.MyViewHolder target;

  public UsersAdapter$MyViewHolder_ViewBinding(UsersAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
    target.textViewTemperature = Utils.findRequiredViewAsType(source, R.id.textViewTemperature, "field 'textViewTemperature'", TextView.class);
    target.textViewTemperatureTime = Utils.findRequiredViewAsType(source, R.id.textViewTemperatureTime, "field 'textViewTemperatureTime'", TextView.class);
    // The view with this id must be a CircleImageView, not just an ImageView, or the typed lookup
    // fails.
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    UsersAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewUserName = null;
    target.textViewTemperature = null;
    target.textViewTemperatureTime = null;
    target.imageViewAvatar = null;
  }
}
