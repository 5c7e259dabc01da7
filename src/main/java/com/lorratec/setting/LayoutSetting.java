/*
 * Builds one settings row in code: a title, a line showing the current value, and a 1 dp divider.
 * It then fills and wires them according to the key passed in. The value is read from TinyDB only
 * once, when the row is made, so the row shows the state at that moment. The theme row handles its
 * choice in a dialog here and ends the hosting activity. The unit and notification rows instead
 * hand off to their own screens.
 */
package com.lorratec.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

/**
 * SettingActivity's row for one setting key: its title and current value. A tap on the theme row
 * opens the theme choice; the unit and notification rows open their screens with
 * REQUEST_OPEN_SETTING, so their result codes come back to SettingActivity.
 */
public class LayoutSetting extends LinearLayout {
    /**
     * The hosting screen. It inflates the dialog, launches the setting screens, and receives
     * setResult and finish after a theme change.
     */
    private Activity activity;
    private TinyDB tinyDB;

    /**
     * Unit names in the order of UnitSettingActivity's lists, whose index is saved under each key.
     */
    private static final String[] TEMP_UNITS = {"°C", "°F", "K"};
    private static final String[] DISTANCE_UNITS = {"km", "mi"};
    private static final String[] SPEED_UNITS = {"km/h", "m/s", "mph"};
    /**
     * Each saved index must lie within its array. Nothing saved reads as 0, the first unit.
     */
    private static final String[] PRESSURE_UNITS = {"mBar", "bar", "psi", "kPa", "mmHg", "inHg"};

    public LayoutSetting(Context context, Activity activity, String settingKey) {
        super(context);
        this.activity = activity;
        tinyDB = new TinyDB(context);
        Utils utils = new Utils(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // margin is 10 dp in pixels. The left padding is twice that (20 dp), and the bottom
        // padding is 0 because the divider brings its own top margin.
        int margin = utils.dpToPx(10);
        setPadding(2 * margin, margin, margin, 0);

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(utils.getColorAttrs(R.attr.colorText));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(tvTitle);

        TextView tvValue = new TextView(context);
        tvValue.setTextColor(utils.getColorAttrs(R.attr.colorText3));
        addView(tvValue);

        // A plain TextView, 1 dp high and painted with the divider colour, serves as the separator
        // line.
        TextView tvDivider = new TextView(context);
        LayoutParams tvDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, utils.dpToPx(1));
        tvDividerParams.setMargins(0, margin, 0, 0);
        tvDivider.setLayoutParams(tvDividerParams);
        tvDivider.setBackgroundColor(utils.getColorAttrs(R.attr.colorDivider));
        addView(tvDivider);

        // A key other than the three cases leaves the title and value empty and the row with no
        // click listener; a null key throws NullPointerException.
        switch (settingKey) {
            case SettingActivity.SETTING_THEME:
                tvTitle.setText(R.string.setting_theme);
                // "appTheme" true means light, as in MainActivity's theme dialog.
                tvValue.setText(tinyDB.getBoolean("appTheme") ? R.string.setting_theme_light : R.string.setting_theme_dark);
                setOnClickListener(v -> openChooseThemeDialog());
                break;
            case SettingActivity.SETTING_UNIT:
                tvTitle.setText(R.string.setting_unit);
                // Example: with no unit saved yet, all four reads return 0 and the value shows
                // "°C, km, km/h, mBar".
                tvValue.setText(TEMP_UNITS[tinyDB.getInt("tempUnit")] + ", "
                        + DISTANCE_UNITS[tinyDB.getInt("distanceUnit")] + ", "
                        + SPEED_UNITS[tinyDB.getInt("speedUnit")] + ", "
                        + PRESSURE_UNITS[tinyDB.getInt("pressureUnit")]);
                setOnClickListener(v -> activity.startActivityForResult(
                        new Intent(activity, UnitSettingActivity.class), SettingActivity.REQUEST_OPEN_SETTING));
                break;
            case SettingActivity.SETTING_NOTIFICATION:
                tvTitle.setText(R.string.setting_notification);
                // The notification row has no value line; GONE also removes the space it would
                // take.
                tvValue.setVisibility(GONE);
                setOnClickListener(v -> activity.startActivityForResult(
                        new Intent(activity, NotificationSettingActivity.class), SettingActivity.REQUEST_OPEN_SETTING));
                break;
        }
    }

    /**
     * The same choice as MainActivity's theme dialog. A new theme is saved and the settings screen
     * closes with RESULT_CHANGE_APP_THEME, so the screen that opened it applies the theme.
     */
    private void openChooseThemeDialog() {
        // Inflated with no parent because the dialog, not a view group, holds it; setView attaches
        // it further down.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choose_theme, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // getWindow() is checked before the slide-up animation and the transparent background are
        // set, so only the inflated layout is drawn.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideUp;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        RadioButton rbLightTheme = dialogView.findViewById(R.id.rb_light);
        RadioButton rbDarkTheme = dialogView.findViewById(R.id.rb_dark);
        // The stored theme is checked before the listeners below are attached. Preselecting a
        // button therefore does not count as a choice that would save and close the screen.
        if (tinyDB.getBoolean("appTheme")) {
            rbLightTheme.setChecked(true);
        } else {
            rbDarkTheme.setChecked(true);
        }
        // Tapping the button that is already checked fires no change, so choosing the current
        // theme again neither saves nor closes. Cancel only dismisses.
        rbLightTheme.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                changeTheme(true);
                alertDialog.dismiss();
            }
        });
        rbDarkTheme.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                changeTheme(false);
                alertDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.setView(dialogView);
        // Back closes the dialog without saving anything.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * The value is stored before setResult and finish. SharedPreferences apply() updates memory at
     * once, so the opener reads the new "appTheme" when it handles RESULT_CHANGE_APP_THEME. Its
     * BaseActivity.loadAppTheme then picks light for true and dark for false.
     */
    private void changeTheme(boolean isLight) {
        tinyDB.putBoolean("appTheme", isLight);
        activity.setResult(SettingActivity.RESULT_CHANGE_APP_THEME);
        activity.finish();
    }
}
