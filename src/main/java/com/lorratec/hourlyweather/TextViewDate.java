/*
 * A bold 20dp date heading whose top padding depends on whether the date is today: none for today,
 * 15dp for any other day.
 */
package com.lorratec.hourlyweather;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;

import com.lorratec.R;
import com.lorratec.base.Utils;

public class TextViewDate extends AppCompatTextView {
    private String date;
    private boolean isToday;
    private Utils utils;

    public TextViewDate(Context context, String date, boolean isToday) {
        super(context);

        this.date = date;
        this.isToday = isToday;
        utils = new Utils(context);

        init();
    }

    private void init() {
        setId(generateViewId());
        // The layout params are ConstraintLayout params, with a 15dp start margin and a 10dp
        // bottom margin before the content below.
        ConstraintLayout.LayoutParams paramsTextView = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        paramsTextView.setMargins(utils.dpToPx(15), 0, 0, utils.dpToPx(10));
        setLayoutParams(paramsTextView);

        // Only a heading for a day other than today gets extra top space, which separates it from
        // whatever sits above it.
        if (!isToday) {
            setPadding(0, utils.dpToPx(15), 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }

        setText(date);
        setTextColor(utils.getColorAttrs(R.attr.colorTextBold));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
