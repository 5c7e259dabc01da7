/*
 * Builds the tappable row for the user's own location, with the same look and constraint layout as
 * the saved-location rows. Unlike those rows, it compares ids against the fixed id "0" rather than
 * against a stored location. Its title is a fixed string resource, and a tap calls the listener's
 * user-location callback with no argument.
 */
package com.lorratec.main;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.models.LocationResult;

public class LayoutUserLocation extends ConstraintLayout implements View.OnClickListener {
    private Context context;

    private LocationResult currentLocation;

    private Utils utils;
    private TinyDB tinyDB;

    private OnClickAddedLocationListener listener;

    public LayoutUserLocation(Context context, LocationResult currentLocation, OnClickAddedLocationListener listener) {
        super(context);

        this.context = context;
        this.currentLocation = currentLocation;
        this.listener = listener;
        utils = new Utils(context);
        tinyDB = new TinyDB(context);

        init();
    }

    private void init() {
        // set layout params
        setId(generateViewId());
        // Uses LinearLayout params, as in the saved-location rows, so both kinds of row line up in
        // the same parent.
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(paramsLayout);
        int paddingTopBottom = utils.dpToPx(8);
        setPadding(0, paddingTopBottom, 0, paddingTopBottom);

        // icon home
        ImageView imgIconHome = new ImageView(context);
        imgIconHome.setId(generateViewId());
        int sizeHome = utils.dpToPx(18);
        imgIconHome.setLayoutParams(new LayoutParams(sizeHome, sizeHome));

        // id "0" stands for the user's own location
        if (tinyDB.getMarkedLocation("markedLocation").getId().equals("0")) {
            imgIconHome.setVisibility(View.VISIBLE);
        } else {
            imgIconHome.setVisibility(View.INVISIBLE);
        }

        imgIconHome.setImageDrawable(utils.getDrawableAttrs(R.attr.iconHome));
        addView(imgIconHome);

        // icon check
        int size = utils.dpToPx(20);
        ImageView imgIconCheck = new ImageView(context);
        imgIconCheck.setId(generateViewId());
        LayoutParams paramsIconCheck = new LayoutParams(size, size);
        paramsIconCheck.setMargins(0, 0, 0, 0);
        imgIconCheck.setLayoutParams(paramsIconCheck);
        imgIconCheck.setImageDrawable(utils.getDrawableAttrs(R.attr.iconCheck));

        // show or hide the check drawable
        Log.d("check_location", "user_current " + currentLocation.getId());
        // Checked when the current location carries the fixed id "0".
        if (currentLocation.getId().equals("0")) {
            imgIconCheck.setVisibility(View.VISIBLE);
        } else {
            imgIconCheck.setVisibility(View.INVISIBLE);
        }
        addView(imgIconCheck);

        // text view title
        TextView txtTitle = new TextView(context);
        txtTitle.setId(generateViewId());
        // A width of 0 lets the title fill the space between the two icons. With one line and END
        // ellipsizing, any overflow ends in an ellipsis.
        LayoutParams paramsTitleLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        paramsTitleLayout.setMargins(utils.dpToPx(20), 0, utils.dpToPx(5), 0);
        txtTitle.setLayoutParams(paramsTitleLayout);
        txtTitle.setTextColor(utils.getColorAttrs(R.attr.colorText3));

        txtTitle.setText(getResources().getString(R.string.your_location));
        txtTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        txtTitle.setMaxLines(1);
        addView(txtTitle);

        // set constraint
        ConstraintSet set = new ConstraintSet();
        // icon home
        set.clone(this);
        // The constraint sets run after every child is added. The home icon is centred vertically
        // at the end edge.
        set.connect(imgIconHome.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        set.connect(imgIconHome.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.connect(imgIconHome.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        set.applyTo(this);

        // text view title
        ConstraintSet setTitle = new ConstraintSet();
        setTitle.clone(this);
        setTitle.connect(txtTitle.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setTitle.connect(txtTitle.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        // The title lies between the check icon's end and the home icon's start.
        setTitle.connect(txtTitle.getId(), ConstraintSet.START, imgIconCheck.getId(), ConstraintSet.END);
        setTitle.connect(txtTitle.getId(), ConstraintSet.END, imgIconHome.getId(), ConstraintSet.START);
        setTitle.applyTo(this);

        // icon check
        ConstraintSet setCheck = new ConstraintSet();
        setCheck.clone(this);
        // The check icon is centred vertically at the start edge.
        setCheck.connect(imgIconCheck.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setCheck.connect(imgIconCheck.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        setCheck.connect(imgIconCheck.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setCheck.applyTo(this);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Carries no location, since this row always stands for the user's own location.
        listener.onOnClickUserLocation();
    }
}
