/*
 * Connects NotificationSettingActivity to its layout: the constructor looks up each view by id,
 * stores it in the activity's fields and attaches debounced click handlers that call
 * openChooseTimeDialog and onBack. unbind reverses this by nulling the fields and detaching the
 * listeners.
 */
package com.lorratec.setting;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorratec.R;

public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's own field is cleared; iv_back has
   * no activity field, so ivBackView is its only reference.
   */
  private View clNotificationTimeView;

  private View ivBackView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.tvCurrentSetting = Utils.findRequiredViewAsType(source, R.id.tv_current_setting, "field 'tvCurrentSetting'", TextView.class);
    target.switchDailyNotification = Utils.findRequiredViewAsType(source, R.id.switch_daily_notification, "field 'switchDailyNotification'", SwitchCompat.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // One view serves both as a field and as the click target that opens the time dialog.
    view = Utils.findRequiredView(source, R.id.cl_notification_time, "field 'clNotificationTime' and method 'openChooseTimeDialog'");
    target.clNotificationTime = Utils.castView(view, R.id.cl_notification_time, "field 'clNotificationTime'", ConstraintLayout.class);
    clNotificationTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChooseTimeDialog();
      }
    });
    target.tvNotificationTime = Utils.findRequiredViewAsType(source, R.id.tv_notification_time, "field 'tvNotificationTime'", TextView.class);
    target.switchNotificationBar = Utils.findRequiredViewAsType(source, R.id.switch_notification_bar, "field 'switchNotificationBar'", SwitchCompat.class);
    target.tvFixNotificationBar = Utils.findRequiredViewAsType(source, R.id.tv_fix_notification_bar, "field 'tvFixNotificationBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentSetting = null;
    target.switchDailyNotification = null;
    target.tvTime = null;
    target.clNotificationTime = null;
    target.tvNotificationTime = null;
    target.switchNotificationBar = null;
    target.tvFixNotificationBar = null;

    clNotificationTimeView.setOnClickListener(null);
    clNotificationTimeView = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
