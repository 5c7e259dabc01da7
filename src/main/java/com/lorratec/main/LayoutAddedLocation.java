/*
 * Builds one tappable row for a saved location. A check icon at the start marks the currently
 * selected location, and a home icon at the end marks the location stored as "markedLocation". The
 * title fills the space between the two icons. Both markers are decided once, in init, by
 * comparing location ids with equals, and a tap passes this row's location to the listener.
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

public class LayoutAddedLocation extends ConstraintLayout implements View.OnClickListener {
    private Context context;

    private LocationResult location, currentLocation;

    private Utils utils;
    private TinyDB tinyDB;

    private OnClickAddedLocationListener listener;

    public LayoutAddedLocation (Context context, LocationResult location, LocationResult currentLocation, OnClickAddedLocationListener listener) {
        super(context);

        this.context = context;
        this.location = location;
        this.currentLocation = currentLocation;
        this.listener = listener;
        utils = new Utils(context);
        tinyDB = new TinyDB(context);

        init();
    }

    private void init() {
        // set layout params
        setId(generateViewId());
        // LinearLayout params: the row is sized for a LinearLayout parent, with full width and a
        // height that wraps its content.
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(paramsLayout);
        int paddingTopBottom = utils.dpToPx(8);
        setPadding(0, paddingTopBottom, 0, paddingTopBottom);

        // icon home
        ImageView imgIconHome = new ImageView(context);
        imgIconHome.setId(generateViewId());
        int sizeHome = utils.dpToPx(18);
        imgIconHome.setLayoutParams(new LayoutParams(sizeHome, sizeHome));

        // The marked location is read from TinyDB each time a row is built. INVISIBLE rather than
        // GONE keeps the 18dp slot, so the title's end edge stays in the same place on every row.
        if (tinyDB.getMarkedLocation("markedLocation").getId().equals(location.getId())) {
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

        // The check shows only when this row's id equals the current location's id; otherwise it
        // hides but keeps its space.
        if (currentLocation.getId().equals(location.getId())) {
            imgIconCheck.setVisibility(View.VISIBLE);
        } else {
            imgIconCheck.setVisibility(View.INVISIBLE);
        }

        Log.d("check_location", "current added" + currentLocation.getId());
        Log.d("check_location", "location added" + location.getId());

        addView(imgIconCheck);

        // text view title
        TextView txtTitle = new TextView(context);
        txtTitle.setId(generateViewId());
        // A width of 0 means match constraints, so the title stretches from the check icon's end
        // to the home icon's start.
        LayoutParams paramsTitleLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        paramsTitleLayout.setMargins(utils.dpToPx(20), 0, utils.dpToPx(5), 0);
        txtTitle.setLayoutParams(paramsTitleLayout);
        txtTitle.setTextColor(utils.getColorAttrs(R.attr.colorText3));

        // location
        String vicinity = location.getVicinity();
        if (vicinity != null) {
            // replaceAll takes a regex, but "<br/>" has no special characters and matches
            // literally, e.g. "A<br/>B" becomes "A, B".
            vicinity = vicinity.replaceAll("<br/>", ", ");
        }

        // Gives "title" when there is no vicinity and "title, vicinity" when there is one. With
        // single-line mode and END ellipsizing, long text is cut off with an ellipsis.
        txtTitle.setText(vicinity == null ? location.getTitle() : location.getTitle() + ", " + vicinity);
        txtTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        txtTitle.setSingleLine(true);
        addView(txtTitle);

        // set constraint
        ConstraintSet set = new ConstraintSet();
        // icon home
        set.clone(this);
        // The constraints are applied only after all three children are added, so each clone sees
        // them. The home icon is centred vertically at the end edge.
        set.connect(imgIconHome.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        set.connect(imgIconHome.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.connect(imgIconHome.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        set.applyTo(this);

        // text view title
        ConstraintSet setTitle = new ConstraintSet();
        setTitle.clone(this);
        setTitle.connect(txtTitle.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setTitle.connect(txtTitle.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        // The title's start and end link to the two icons, so its width is fixed by them.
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
        // Passes this row's location, not the current one, so the listener learns which saved
        // place was tapped.
        listener.onOnClickAddedLocation(location);
    }
}
