/*
 * Binds AddLogFragment's pager, tabs and four header texts from the layout, and routes clicks on
 * the date, time and temperature texts to the fragment's handlers. The clicked views are kept in
 * fields so unbind can detach their listeners before dropping every reference; unbind may run only
 * once.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zennetor.thermeeno.R;

public class AddLogFragment_ViewBinding implements Unbinder {
  private AddLogFragment target;

  private View view7f0901d3;

  private View view7f0901ed;

  private View view7f0901ea;

  public AddLogFragment_ViewBinding(final AddLogFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    View view;
    // Looked up once as a plain view so the same object gets both the field cast and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.textViewDate, "field 'textViewDate' and method 'onDateTimeChange'");
    target.textViewDate = Utils.castView(view, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    view7f0901d3 = view;
    // DebouncingOnClickListener drops taps that follow too closely after one another, so a double
    // tap opens a single picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateTimeChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewTime, "field 'textViewTime' and method 'onTimeChange'");
    target.textViewTime = Utils.castView(view, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    view7f0901ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeChange(p0);
      }
    });
    target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewTemperature, "field 'textViewTemperature' and method 'onChangeTemperatureClick'");
    target.textViewTemperature = Utils.castView(view, R.id.textViewTemperature, "field 'textViewTemperature'", TextView.class);
    view7f0901ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeTemperatureClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.tabLayout = null;
    target.textViewDate = null;
    target.textViewTime = null;
    target.textViewUserName = null;
    target.textViewTemperature = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released fragment.
    view7f0901d3.setOnClickListener(null);
    view7f0901d3 = null;
    view7f0901ed.setOnClickListener(null);
    view7f0901ed = null;
    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;
  }
}
