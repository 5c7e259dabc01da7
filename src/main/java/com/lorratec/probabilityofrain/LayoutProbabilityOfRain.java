/*
 * Builds, in code, one vertical column for an hourly rain chance. A percent label sits on top of a
 * thin bar whose height scales with the rounded probability, above an hour label. The three views
 * are created and added first, then tied together with ConstraintSets so that the stack grows
 * upward from the hour pinned to the bottom padding.
 */
package com.lorratec.probabilityofrain;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.Utils;
import com.lorratec.hourlyweather.HourlyWeather;

public class LayoutProbabilityOfRain extends ConstraintLayout {
    private Context context;
    private Utils utils;
    private HourlyWeather hourlyWeather;

    public LayoutProbabilityOfRain(Context context, HourlyWeather hourlyWeather) {
        super(context);
        this.context = context;
        this.hourlyWeather = hourlyWeather;

        utils = new Utils(context);
        init();
    }

    private void init() {
        // A generated id is required because the ConstraintSets below connect children to this
        // layout's id. ConstraintSet.clone also needs every child to have an id.
        setId(View.generateViewId());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int paddingStart = utils.dpToPx(8);
        int paddingTop = utils.dpToPx(15);
        int paddingEnd = utils.dpToPx(8);
        int paddingBottom = utils.dpToPx(15);
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);

        TextView tvPercent = new TextView(context);
        tvPercent.setId(View.generateViewId());
        ConstraintLayout.LayoutParams percentParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        percentParams.setMargins(0, 0, 0, utils.dpToPx(8));
        tvPercent.setLayoutParams(percentParams);
        tvPercent.setTextColor(utils.getColorAttrs(R.attr.colorText));
        tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The probability is rounded to a whole percent, and that same value drives both the label
        // and the bar height.
        int percent = (int) Math.round(hourlyWeather.getPop());
        tvPercent.setText(percent + "%");
        addView(tvPercent);

        TextView tvPercentBar = new TextView(context);
        tvPercentBar.setId(View.generateViewId());
        int maxHeight = Utils.screenHeight / 5;
        // The full bar is a fifth of Utils.screenHeight. With a screen height of 1920 that is 384
        // px, and 45% gives 45 * 384 / 100 = 172 px after integer division.
        int height = percent * maxHeight / 100;
        ConstraintLayout.LayoutParams percentBarParams = new ConstraintLayout.LayoutParams(utils.dpToPx(5),
                height);
        percentBarParams.setMargins(0, 0, 0, utils.dpToPx(8));
        tvPercentBar.setLayoutParams(percentBarParams);
        tvPercentBar.setBackground(getResources().getDrawable(R.drawable.bg_probability_of_rain));
        // At 0% the bar is GONE, and ConstraintLayout collapses it to a point, so the percent
        // label sits just above the hour.
        if (percent > 0) {
            tvPercentBar.setVisibility(VISIBLE);
        } else {
            tvPercentBar.setVisibility(GONE);
        }
        addView(tvPercentBar);

        TextView tvHour = new TextView(context);
        tvHour.setId(View.generateViewId());
        ConstraintLayout.LayoutParams hourParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        tvHour.setLayoutParams(hourParams);
        tvHour.setTextColor(utils.getColorAttrs(R.attr.colorText3));
        tvHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Keeps the part after "T" and drops its last three characters, so a value ending in
        // T14:00:00 shows 14:00. A timestamp without "T" throws at index 1.
        String time = hourlyWeather.getTimestampLocal().split("T")[1];
        tvHour.setText(time.substring(0, time.length() - 3));
        addView(tvHour);

        // Each ConstraintSet clones the current layout, so earlier applied connections are kept.
        // The label's bottom is tied to the bar's top.
        ConstraintSet setPercent = new ConstraintSet();
        setPercent.clone(this);
        setPercent.connect(tvPercent.getId(), ConstraintSet.BOTTOM, tvPercentBar.getId(), ConstraintSet.TOP);
        setPercent.connect(tvPercent.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setPercent.connect(tvPercent.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        setPercent.applyTo(this);

        ConstraintSet setPercentBar = new ConstraintSet();
        setPercentBar.clone(this);
        // The bar's bottom is tied to the hour's top, so the bar grows upward from above the hour
        // text.
        setPercentBar.connect(tvPercentBar.getId(), ConstraintSet.BOTTOM, tvHour.getId(), ConstraintSet.TOP);
        setPercentBar.connect(tvPercentBar.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setPercentBar.connect(tvPercentBar.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        setPercentBar.applyTo(this);

        ConstraintSet setHour = new ConstraintSet();
        setHour.clone(this);
        // The hour is pinned to the bottom and the start only. It is therefore start-aligned,
        // while the label and bar are centred between start and end.
        setHour.connect(tvHour.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        setHour.connect(tvHour.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setHour.applyTo(this);
    }
}
