/*
 * Binds TutorialActivity's view pager from a root view, failing at once if the id is missing, and
 * clears it on unbind, which throws if called twice.
 */
package com.zennetor.thermeeno;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    // The decor view serves as the root, so the search covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    this.target = target;

    target.viewPagerTutorial = Utils.findRequiredViewAsType(source, R.id.viewPagerTutorial, "field 'viewPagerTutorial'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTutorial = null;
  }
}
