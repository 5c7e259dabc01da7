/*
 * Settings screen that fills a vertical container with setting rows for theme, unit and
 * notification, and passes changes from those rows back to the activity that opened it. A unit
 * change rebuilds the rows; a theme change finishes this screen.
 */
package com.lorratec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;


public class SettingActivity extends BaseActivity {
    private TinyDB tinyDB;
    @BindView(R.id.ll_root)                 LinearLayout llRoot;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private Utils utils;
    /**
     * Setting keys; the first three are passed to LayoutSetting in addSetting.
     */
    public static final String SETTING_THEME = "theme";
    public static final String SETTING_UNIT = "unit";
    public static final String SETTING_NOTIFICATION = "notification";
    public static final String SETTING_LANGUAGE = "language";
    public static final String SETTING_NOTIFICATION_BAR = "notificationBar";
    public static final String SETTING_LOCK_SCREEN_NOTIFICATION = "lockScreenNotificationBar";
    public static final String SETTING_NOTIFY_HOUR = "notifyHour";
    public static final String SETTING_NOTIFY_MINUTE = "notifyMinute";

    /**
     * Request and result codes for the screens opened from the rows; onActivityResult reacts only
     * to REQUEST_OPEN_SETTING.
     */
    public static int  REQUEST_OPEN_SETTING = 20001, RESULT_CHANGE_APP_THEME = 20002,
    RESULT_CHANGE_UNIT = 20003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView, because the binding looks views up in the window's
        // decor view.
        ButterKnife.bind(this);
        tinyDB = new TinyDB(this);
        utils = new Utils(this);
        setUpInterstitialAd();
        addSetting();
    }

    /**
     * Rows appear in the order added: theme, unit, notification.
     */
    private void addSetting() {
        LayoutSetting theme = new LayoutSetting(this, this, SETTING_THEME);
        llRoot.addView(theme);
        LayoutSetting unit = new LayoutSetting(this, this, SETTING_UNIT);
        llRoot.addView(unit);
        LayoutSetting notification = new LayoutSetting(this, this, SETTING_NOTIFICATION);
        llRoot.addView(notification);
    }

    @OnClick(R.id.iv_back)
    void back() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_OPEN_SETTING) {

            if (resultCode == RESULT_CHANGE_UNIT) {
                // Removing before re-adding keeps each row from appearing twice; the unit result
                // is then passed on to this activity's caller.
                llRoot.removeAllViews();
                addSetting();
                setResult(RESULT_CHANGE_UNIT);
            }else if (resultCode == RESULT_CHANGE_APP_THEME){
                // Theme results are passed up and the screen closes, leaving the caller to react.
                setResult(RESULT_CHANGE_APP_THEME);
                finish();
            }
        }
    }

    /**
     * Loads an interstitial ad with the unit id from resources, registering the device id from
     * resources as a test device.
     */
    private void setUpInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
