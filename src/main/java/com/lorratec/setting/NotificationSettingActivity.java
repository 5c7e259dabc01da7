package com.lorratec.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

import java.util.Locale;

/**
 * The daily weather notification (on or off, and its time), the ongoing notification bar (on or
 * off), and a link to the device's autostart settings, which some makers need for the bar to stay.
 */
public class NotificationSettingActivity extends BaseActivity {

    @BindView(R.id.tv_current_setting)
    TextView tvCurrentSetting;
    @BindView(R.id.switch_daily_notification)
    SwitchCompat switchDailyNotification;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.cl_notification_time)
    ConstraintLayout clNotificationTime;
    @BindView(R.id.tv_notification_time)
    TextView tvNotificationTime;
    @BindView(R.id.switch_notification_bar)
    SwitchCompat switchNotificationBar;
    @BindView(R.id.tv_fix_notification_bar)
    TextView tvFixNotificationBar;

    private TinyDB tinyDB;
    private Utils utils;
    private int notifyHour, notifyMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        ButterKnife.bind(this);

        tinyDB = new TinyDB(this);
        utils = new Utils(this);

        // The listeners are set after the stored states, so only a change of the user acts.
        // The daily notification is on until it is turned off here.
        switchDailyNotification.setChecked(tinyDB.getInt(SettingActivity.SETTING_NOTIFICATION, 1) == 1);
        switchDailyNotification.setOnCheckedChangeListener((v, checked) -> {
            tinyDB.putInt(SettingActivity.SETTING_NOTIFICATION, checked ? 1 : 0);
            if (checked) {
                utils.startAlarmDailyNotification(this);
            } else {
                utils.cancelAlarmDailyNotification(this);
            }
            showCurrentSetting();
        });

        // "notificationBar" 1 is what MainActivity reads to start the bar on each start.
        switchNotificationBar.setChecked(tinyDB.getInt(SettingActivity.SETTING_NOTIFICATION_BAR) == 1);
        switchNotificationBar.setOnCheckedChangeListener((v, checked) -> {
            NotificationBarHelper notificationBarHelper = new NotificationBarHelper(this);
            if (checked) {
                tinyDB.putInt(SettingActivity.SETTING_NOTIFICATION_BAR, 1);
                notificationBarHelper.startNotificationBarService();
                notificationBarHelper.startUpdateNotificationBarAlarm(this);
            } else {
                tinyDB.putInt(SettingActivity.SETTING_NOTIFICATION_BAR, 0);
                notificationBarHelper.stopNotificationBarService();
                notificationBarHelper.cancelUpdateNotificationBarAlarm(this);
            }
        });

        tvFixNotificationBar.setOnClickListener(v -> utils.openAutoStartSetting());

        showCurrentSetting();
    }

    /**
     * Shows the saved time, or 08:00 when none is saved, as Utils.startAlarmDailyNotification
     * uses it.
     */
    private void showCurrentSetting() {
        notifyHour = tinyDB.getInt(SettingActivity.SETTING_NOTIFY_HOUR, -1);
        notifyMinute = tinyDB.getInt(SettingActivity.SETTING_NOTIFY_MINUTE, -1);
        if (notifyHour < 0 || notifyMinute < 0) {
            notifyHour = 8;
            notifyMinute = 0;
        }
        String time = String.format(Locale.getDefault(), "%02d:%02d", notifyHour, notifyMinute);
        tvNotificationTime.setText(time);
        if (switchDailyNotification.isChecked()) {
            tvCurrentSetting.setText(getString(R.string.setting_daily_at, time));
        } else {
            tvCurrentSetting.setText(R.string.setting_off);
        }
    }

    @OnClick(R.id.cl_notification_time)
    void openChooseTimeDialog() {
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            tinyDB.putInt(SettingActivity.SETTING_NOTIFY_HOUR, hourOfDay);
            tinyDB.putInt(SettingActivity.SETTING_NOTIFY_MINUTE, minute);
            // Arming again with the same PendingIntent moves the alarm to the new time.
            if (switchDailyNotification.isChecked()) {
                utils.startAlarmDailyNotification(this);
            }
            showCurrentSetting();
        }, notifyHour, notifyMinute, true).show();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        super.onBackPressed();
    }
}
