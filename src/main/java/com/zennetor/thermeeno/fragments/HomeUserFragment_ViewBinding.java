/*
 * Binds a HomeUserFragment to its layout. The constructor looks up each view by id, casts it to
 * its field's type and stores it on the fragment, throwing if a view is absent or of the wrong
 * type. Seven views also get debounced click listeners that call the fragment's handlers: avatar,
 * battery, avatar bubble, the hour, day and week radio buttons, and the scroll-to-bottom image.
 * These seven views are kept in fields here so that unbind() can detach their listeners after it
 * nulls the fragment's view fields. unbind() may run only once.
 */
package com.zennetor.thermeeno.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.helpers.CustomNestedScrollView;
import com.zennetor.thermeeno.helpers.GraphViewPager;

import info.hoang8f.android.segmented.SegmentedGroup;

public class HomeUserFragment_ViewBinding implements Unbinder {
  private HomeUserFragment target;

  /**
   * This and the six view fields below are used only to detach click listeners in unbind().
   */
  private View viewAvatar;

  private View viewBattery;

  private View viewBubbleAvatar;

  /**
   * The radio buttons get click listeners, not checked-change listeners, so a handler runs on
   * every tap, including a tap on the button already selected.
   */
  private View viewRbHour;

  private View viewRbDay;

  private View viewRbWeek;

  private View viewScrollBottom;

  public HomeUserFragment_ViewBinding(final HomeUserFragment target, View source) {
    this.target = target;

    View view;
    target.viewPagerGraphs = Utils.findRequiredViewAsType(source, R.id.viewPagerGraphs, "field 'viewPagerGraphs'", GraphViewPager.class);
    target.recyclerViewLogs = Utils.findRequiredViewAsType(source, R.id.recyclerViewLogs, "field 'recyclerViewLogs'", RecyclerView.class);
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmentedGroup, "field 'segmentedGroup'", SegmentedGroup.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", CustomNestedScrollView.class);
    target.linearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.linearLayoutBottom, "field 'linearLayoutBottom'", LinearLayout.class);
    target.linearLayoutProfile = Utils.findRequiredViewAsType(source, R.id.linearLayoutProfile, "field 'linearLayoutProfile'", LinearLayout.class);
    // The view is found once and serves both the typed field and the listener; castView throws if
    // it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.imageViewAvatar, "field 'imageViewAvatar' and method 'onAvatarClick'");
    target.imageViewAvatar = Utils.castView(view, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
    viewAvatar = view;
    // The debouncing listener stops rapid repeated taps from reaching the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
    target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
    target.textViewTemperature = Utils.findRequiredViewAsType(source, R.id.textViewTemperature, "field 'textViewTemperature'", TextView.class);
    target.textViewMeasurementTime = Utils.findRequiredViewAsType(source, R.id.textViewMeasurementTime, "field 'textViewMeasurementTime'", TextView.class);
    target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tvTemperatureUnit, "field 'tvTemperatureUnit'", TextView.class);
    target.llGraph = Utils.findRequiredViewAsType(source, R.id.llGraph, "field 'llGraph'", ViewGroup.class);
    target.flLogs = Utils.findRequiredViewAsType(source, R.id.flLogs, "field 'flLogs'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.imageViewBattery, "field 'imageViewBattery' and method 'onBatteryClick'");
    target.imageViewBattery = Utils.castView(view, R.id.imageViewBattery, "field 'imageViewBattery'", ImageView.class);
    viewBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onBatteryClick takes no view, so the clicked view p0 is not passed on; onBubbleClick
        // below does the same.
        target.onBatteryClick();
      }
    });
    target.imageViewSignal = Utils.findRequiredViewAsType(source, R.id.imageViewSignal, "field 'imageViewSignal'", ImageView.class);
    target.textviewValidMeasurement = Utils.findRequiredViewAsType(source, R.id.textviewValidMeasurement, "field 'textviewValidMeasurement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewBubbleAvatar, "field 'textViewBubbleAvatar' and method 'onBubbleClick'");
    target.textViewBubbleAvatar = Utils.castView(view, R.id.textViewBubbleAvatar, "field 'textViewBubbleAvatar'", TextView.class);
    viewBubbleAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBubbleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rbHour, "field 'rbHour' and method 'onHourGraphViewClick'");
    target.rbHour = Utils.castView(view, R.id.rbHour, "field 'rbHour'", RadioButton.class);
    viewRbHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHourGraphViewClick(p0);
      }
    });
    // rbDay and rbweek have no field on the fragment and are bound only for clicks, so of the
    // three radio buttons unbind() nulls only rbHour.
    view = Utils.findRequiredView(source, R.id.rbDay, "method 'onDayGraphViewClick'");
    viewRbDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDayGraphViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbweek, "method 'onWeekGraphViewClick'");
    viewRbWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeekGraphViewClick(p0);
      }
    });
    // The scroll-to-bottom image is likewise bound only for its click, with no fragment field.
    view = Utils.findRequiredView(source, R.id.imageViewScrollBottom, "method 'onScrollDownClick'");
    viewScrollBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollDownClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeUserFragment target = this.target;
    // A second call stops here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerGraphs = null;
    target.recyclerViewLogs = null;
    target.segmentedGroup = null;
    target.nestedScrollView = null;
    target.linearLayoutBottom = null;
    target.linearLayoutProfile = null;
    target.imageViewAvatar = null;
    target.textViewUserName = null;
    target.textViewTemperature = null;
    target.textViewMeasurementTime = null;
    target.tvTemperatureUnit = null;
    target.llGraph = null;
    target.flLogs = null;
    target.imageViewBattery = null;
    target.imageViewSignal = null;
    target.textviewValidMeasurement = null;
    target.textViewBubbleAvatar = null;
    target.rbHour = null;

    // Detached through this class's references, since the fragment's fields are already null and
    // four of the seven clickable views never had fragment fields.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewBattery.setOnClickListener(null);
    viewBattery = null;
    viewBubbleAvatar.setOnClickListener(null);
    viewBubbleAvatar = null;
    viewRbHour.setOnClickListener(null);
    viewRbHour = null;
    viewRbDay.setOnClickListener(null);
    viewRbDay = null;
    viewRbWeek.setOnClickListener(null);
    viewRbWeek = null;
    viewScrollBottom.setOnClickListener(null);
    viewScrollBottom = null;
  }
}
