/*
 * Binds AboutFragment's version text, device image and link text from the inflated layout onto the
 * fragment's fields. unbind clears them again, so the fragment holds no views once its view is
 * gone.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  /**
   * Each lookup is required, so the layout passed as source must contain all three ids.
   */
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
    target.imageViewDevice = Utils.findRequiredViewAsType(source, R.id.imageViewDevice, "field 'imageViewDevice'", ImageView.class);
    target.textViewLink = Utils.findRequiredViewAsType(source, R.id.textViewLink, "field 'textViewLink'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // unbind may run only once for each binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewVersion = null;
    target.imageViewDevice = null;
    target.textViewLink = null;
  }
}
