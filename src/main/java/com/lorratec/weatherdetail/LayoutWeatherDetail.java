/*
 * Builds one square weather-detail tile in code: an icon, a small title and a larger value,
 * stacked vertically and centred. The WeatherDetail passed in supplies all three, and sizes and
 * colours come from Utils. Each child gets a generated id before it is added. Three ConstraintSets
 * then link the children top to bottom between the tile's own edges.
 */
package com.lorratec.weatherdetail;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.Utils;

public class LayoutWeatherDetail extends ConstraintLayout {
    private Context context;
    private Utils utils;
    private WeatherDetail weatherDetail;

    public LayoutWeatherDetail(Context context, WeatherDetail weatherDetail) {
        super(context);
        this.context = context;
        this.weatherDetail = weatherDetail;
        this.utils = new Utils(context);

        init();
    }

    private void init() {
        // Three tiles share the screen width after 3 dp and 30 dp are taken off. If dpToPx(3)
        // gives 9 and dpToPx(30) gives 90 on a 1080 px screen, each tile is (1080 - 99) / 3 = 327
        // px, and integer division drops any remainder. Utils.screenWidth is static and must
        // already hold the screen width.
        int width = (Utils.screenWidth - utils.dpToPx(3) - utils.dpToPx(30)) / 3;
        // Height equals width, so the tile is square.
        int height = width;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // ConstraintSet refers to views by id, so the tile and each child need an id before the
        // sets below are built.
        setId(View.generateViewId());
        int padding10 = utils.dpToPx(10);
        setPadding(padding10, utils.dpToPx(15), padding10, padding10);

        ImageView imageView = new ImageView(context);
        int size25 = utils.dpToPx(25);
        imageView.setLayoutParams(new ConstraintLayout.LayoutParams(size25, size25));
        imageView.setId(View.generateViewId());
        imageView.setImageDrawable(weatherDetail.getDrawable());
        addView(imageView);

        final TextView tvTitle = new TextView(context);
        // Full width plus centred gravity centres the text horizontally. The icon is centred
        // instead by its start and end constraints.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin5 = utils.dpToPx(5);
        layoutParams.setMargins(0, margin5, 0, 0);
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setId(View.generateViewId());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(weatherDetail.getTitle());
        tvTitle.setTextColor(utils.getColorAttrs(R.attr.colorText3));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(tvTitle);

        final TextView tvData = new TextView(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, margin5, 0, 0);
        tvData.setLayoutParams(layoutParams1);
        tvData.setId(View.generateViewId());
        tvData.setGravity(Gravity.CENTER);
        tvData.setText(weatherDetail.getData());
        tvData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tvData.setTextColor(utils.getColorAttrs(R.attr.colorTextBold));
        addView(tvData);

        final ConstraintSet constraintSet = new ConstraintSet();
        // Each set clones the current layout, so constraints applied by an earlier set are kept
        // when a later set is applied.
        constraintSet.clone(this);
        constraintSet.connect(imageView.getId(), ConstraintSet.TOP, this.getId(), ConstraintSet.TOP);
        // Icon bottom to title top, and title bottom to value top, together with the reverse links
        // below, form a vertical chain that runs from the tile's top edge to its bottom edge.
        constraintSet.connect(imageView.getId(), ConstraintSet.BOTTOM, tvTitle.getId(), ConstraintSet.TOP);
        constraintSet.connect(imageView.getId(), ConstraintSet.START, this.getId(), ConstraintSet.START);
        constraintSet.connect(imageView.getId(), ConstraintSet.END, this.getId(), ConstraintSet.END);
        constraintSet.applyTo(this);

        final ConstraintSet constraintSet1 = new ConstraintSet();
        constraintSet1.clone(this);
        constraintSet1.connect(tvTitle.getId(), ConstraintSet.TOP, imageView.getId(), ConstraintSet.BOTTOM);
        constraintSet1.connect(tvTitle.getId(), ConstraintSet.BOTTOM, tvData.getId(), ConstraintSet.TOP);
        constraintSet1.applyTo(this);

        final ConstraintSet constraintSet2 = new ConstraintSet();
        constraintSet2.clone(this);
        constraintSet2.connect(tvData.getId(), ConstraintSet.TOP, tvTitle.getId(), ConstraintSet.BOTTOM);
        // Closing the chain at the tile's bottom lets the three views spread over the padded
        // height instead of stacking at the top.
        constraintSet2.connect(tvData.getId(), ConstraintSet.BOTTOM, this.getId(), ConstraintSet.BOTTOM);
        constraintSet2.applyTo(this);
    }
}
