package com.lorratec.setting;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

import java.util.List;

/**
 * A titled group with one radio button per unit. The chosen unit's index in the list is saved as
 * an int under tinyDbKey (nothing saved means index 0), and the listener is told on each change.
 */
public class LayoutListUnit extends LinearLayout {

    public LayoutListUnit(Context context, String title, String tinyDbKey, List<Unit> units, ChangeUnitListener listener) {
        super(context);
        Utils utils = new Utils(context);
        TinyDB tinyDB = new TinyDB(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int margin = utils.dpToPx(10);
        setPadding(2 * margin, margin, margin, 0);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(utils.getColorAttrs(R.attr.colorTextBold));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(tvTitle);

        RadioGroup rgUnit = new RadioGroup(context);
        rgUnit.setOrientation(VERTICAL);
        int selected = tinyDB.getInt(tinyDbKey);
        for (int i = 0; i < units.size(); i++) {
            RadioButton rbUnit = new RadioButton(context);
            rbUnit.setId(generateViewId());
            rbUnit.setText(units.get(i).getName());
            rbUnit.setTextColor(utils.getColorAttrs(R.attr.colorText));
            rbUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rbUnit.setChecked(i == selected);
            // Set after the initial check, so only a choice of the user is saved and reported.
            int index = i;
            rbUnit.setOnCheckedChangeListener((v, checked) -> {
                if (checked) {
                    tinyDB.putInt(tinyDbKey, index);
                    listener.onChangeUnit(true);
                }
            });
            rgUnit.addView(rbUnit);
        }
        addView(rgUnit);

        TextView tvDivider = new TextView(context);
        LayoutParams tvDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, utils.dpToPx(1));
        tvDividerParams.setMargins(0, margin, 0, 0);
        tvDivider.setLayoutParams(tvDividerParams);
        tvDivider.setBackgroundColor(utils.getColorAttrs(R.attr.colorDivider));
        addView(tvDivider);
    }
}
