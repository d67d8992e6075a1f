/*
 * Looks up the address, signal-strength and name text views of a device row holder by id, and
 * nulls them on unbind so the holder no longer refers to those views.
 */
package com.zennetor.thermeeno.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class DevicesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DevicesAdapter.MyViewHolder target;

  public DevicesAdapter$MyViewHolder_ViewBinding(DevicesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the inflated row or the view is not a TextView;
    // the quoted field name appears in that error.
    target.textViewDeviceAddress = Utils.findRequiredViewAsType(source, R.id.textViewDeviceAddress, "field 'textViewDeviceAddress'", TextView.class);
    target.textViewDeviceRssi = Utils.findRequiredViewAsType(source, R.id.textViewDeviceRssi, "field 'textViewDeviceRssi'", TextView.class);
    target.textViewDeviceName = Utils.findRequiredViewAsType(source, R.id.textViewDeviceName, "field 'textViewDeviceName'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicesAdapter.MyViewHolder target = this.target;
    // unbind works only once; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewDeviceAddress = null;
    target.textViewDeviceRssi = null;
    target.textViewDeviceName = null;
  }
}
