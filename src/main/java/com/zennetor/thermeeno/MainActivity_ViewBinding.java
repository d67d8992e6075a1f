/*
 * Connects MainActivity to its layout: the constructor looks up each required view under a root
 * view, stores it in the activity's fields, and wires clicks (plus one long click) to the
 * activity's handler methods, while unbind reverses all of this. Views that get a listener are
 * also kept in this class's own view fields, so unbind can detach their listeners later. The
 * constructor must run after the activity's content view is set, because every lookup is required
 * and fails when the id is absent. unbind may be called once, and a second call throws.
 */
package com.zennetor.thermeeno;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Each view field below holds a view that received a listener, so unbind can remove it; nothing
   * else reads these fields.
   */
  private View view2131296580;

  private View view2131296595;

  private View view2131296567;

  private View view2131296433;

  private View view2131296581;

  private View view2131296586;

  private View view2131296588;

  private View view2131296582;

  private View view2131296584;

  private View view2131296583;

  private View view2131296585;

  private View view2131296424;

  private View view2131296587;

  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole window.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception carrying this description string when the id is
    // missing, and castView fails likewise when the view is not a TextView, so a layout change
    // surfaces at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.textViewMenuHome, "field 'textViewMenuHome' and method 'onHomeClick'");
    target.textViewMenuHome = Utils.castView(view, R.id.textViewMenuHome, "field 'textViewMenuHome'", TextView.class);
    view2131296595 = view;
    // DebouncingOnClickListener drops further clicks, on this or any other debounced view, until
    // the main thread has processed the first one, so a quick double tap calls onHomeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; it is used for fields
    // that have no handler.
    target.frameLayoutMain = Utils.findRequiredViewAsType(source, R.id.frameLayoutMain, "field 'frameLayoutMain'", FrameLayout.class);
    target.textViewPageTitle = Utils.findRequiredViewAsType(source, R.id.textViewPageTitle, "field 'textViewPageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewFindDevice, "field 'textViewFindDevice' and method 'onFindDeviceClick'");
    target.textViewFindDevice = Utils.castView(view, R.id.textViewFindDevice, "field 'textViewFindDevice'", TextView.class);
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindDeviceClick(p0);
      }
    });
    // One lookup serves three bindings on the same view: the field, a click handler and a
    // long-click handler.
    view = Utils.findRequiredView(source, R.id.layoutIndicator, "field 'layoutIndicator', method 'onIndicatorClick', and method 'onIndicatorLongClick'");
    target.layoutIndicator = Utils.castView(view, R.id.layoutIndicator, "field 'layoutIndicator'", ViewGroup.class);
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndicatorClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returns the activity's own result: true marks the long press as consumed, so Android
        // then skips the click listener above for that press.
        return target.onIndicatorLongClick(p0);
      }
    });
    // Views bound without a handler get no view field here, since unbind only needs to reach views
    // that carry listeners.
    target.viewDotIndicator = Utils.findRequiredView(source, R.id.viewDotIndicator, "field 'viewDotIndicator'");
    target.viewConnectedIndicator = Utils.findRequiredView(source, R.id.viewConnectedIndicator, "field 'viewConnectedIndicator'");
    target.linearLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.linearLayoutToolbar, "field 'linearLayoutToolbar'", LinearLayout.class);
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", CircleImageView.class);
    target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
    target.textViewTemperature = Utils.findRequiredViewAsType(source, R.id.textViewTemperature, "field 'textViewTemperature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewBubbleIndicator, "field 'textViewBubbleIndicator' and method 'onBubbleIndicatorClick'");
    target.textViewBubbleIndicator = Utils.castView(view, R.id.textViewBubbleIndicator, "field 'textViewBubbleIndicator'", TextView.class);
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBubbleIndicatorClick(p0);
      }
    });
    target.textViewTemperatureTime = Utils.findRequiredViewAsType(source, R.id.textViewTemperatureTime, "field 'textViewTemperatureTime'", TextView.class);
    target.textViewToolbarTemp = Utils.findRequiredViewAsType(source, R.id.textViewToolbarTemp, "field 'textViewToolbarTemp'", TextView.class);
    target.textViewToolbarUsername = Utils.findRequiredViewAsType(source, R.id.textViewToolbarUsername, "field 'textViewToolbarUsername'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // Menu items with a handler but no activity field: the view is kept only in this class, as the
    // sole reference unbind has for removing the listener.
    view = Utils.findRequiredView(source, R.id.textViewMenuBuy, "method 'onBuyClick'");
    view2131296586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMenuLogs, "method 'onLogsClick'");
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewGroupUser, "method 'onUserProfileClick'");
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserProfileClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMenuUsers, "method 'onUsersClick'");
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsersClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMenuSettings, "method 'onSettingsClick'");
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMenuManuals, "method 'onManualsClick'");
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManualsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMenuAbout, "method 'onAboutClick'");
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewExport, "method 'onExportClick'");
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMenuAlerts, "method 'onAlertsClick'");
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertsClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before the fields are nulled, so any later unbind throws instead of
    // repeating the work. The activity's view fields are then nulled and every listener detached,
    // so the views no longer reach the activity through the listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMenuHome = null;
    target.frameLayoutMain = null;
    target.textViewPageTitle = null;
    target.textViewFindDevice = null;
    target.layoutIndicator = null;
    target.viewDotIndicator = null;
    target.viewConnectedIndicator = null;
    target.linearLayoutToolbar = null;
    target.imageViewAvatar = null;
    target.textViewUserName = null;
    target.textViewTemperature = null;
    target.textViewBubbleIndicator = null;
    target.textViewTemperatureTime = null;
    target.textViewToolbarTemp = null;
    target.textViewToolbarUsername = null;
    target.drawerLayout = null;

    // Each listener is removed before the reference is dropped, since afterwards this class has no
    // way to reach the view.
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    // The indicator carries two listeners, so both are removed.
    view2131296580.setOnClickListener(null);
    view2131296580.setOnLongClickListener(null);
    view2131296580 = null;
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296586.setOnClickListener(null);
    view2131296586 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
  }
}
