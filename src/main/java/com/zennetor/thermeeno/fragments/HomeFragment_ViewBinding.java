/*
 * Connects a HomeFragment to its layout. The constructor finds the pager and both arrow images by
 * id, stores them in the fragment's fields, and routes debounced clicks on the arrows to
 * onImageLeftClick and onImageRightClick. The arrow views are also held here so that unbind() can
 * remove their listeners after it nulls the fragment's fields. A second unbind() throws
 * IllegalStateException.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.helpers.CustomViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewMoveLeft;

  private View viewMoveRight;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
    // The description names both the field and the handler, so that if the view is missing the
    // thrown error reports both uses.
    view = Utils.findRequiredView(source, R.id.imageViewMoveLeft, "field 'imageViewMoveLeft' and method 'onImageLeftClick'");
    // castView reuses the view already found and throws if it is not an ImageView.
    target.imageViewMoveLeft = Utils.castView(view, R.id.imageViewMoveLeft, "field 'imageViewMoveLeft'", ImageView.class);
    viewMoveLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageLeftClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewMoveRight, "field 'imageViewMoveRight' and method 'onImageRightClick'");
    target.imageViewMoveRight = Utils.castView(view, R.id.imageViewMoveRight, "field 'imageViewMoveRight'", ImageView.class);
    viewMoveRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageRightClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() fail at the null check instead of detaching
    // listeners twice.
    this.target = null;

    target.viewPager = null;
    target.imageViewMoveLeft = null;
    target.imageViewMoveRight = null;

    // Listeners are removed through this class's own references because the fragment's fields were
    // just set to null.
    viewMoveLeft.setOnClickListener(null);
    viewMoveLeft = null;
    viewMoveRight.setOnClickListener(null);
    viewMoveRight = null;
  }
}
