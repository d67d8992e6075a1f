/*
 * Butterknife binding for UsersFragment: finds the users RecyclerView, routes clicks on
 * buttonAddUser to onAddUserClick, and undoes both in unbind.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class UsersFragment_ViewBinding implements Unbinder {
  private UsersFragment target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View viewAddUser;

  public UsersFragment_ViewBinding(final UsersFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewUsers, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.buttonAddUser, "method 'onAddUserClick'");
    viewAddUser = view;
    // DebouncingOnClickListener drops clicks that arrive before the pending one has been handled,
    // so a quick double tap calls onAddUserClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddUserClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listener drops the button's reference to target held by the anonymous listener.
    viewAddUser.setOnClickListener(null);
    viewAddUser = null;
  }
}
