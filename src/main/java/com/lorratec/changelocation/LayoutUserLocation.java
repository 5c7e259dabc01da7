/*
 * Builds, in code, the fixed first row of the saved-locations list: a title, a subtitle, a home
 * marker, a location button and a bottom divider, placed with ConstraintLayout constraints. The
 * home marker shows only when the stored marked location has id "0", and that check runs once, in
 * the constructor. The location button opens a popup whose mark item stores a new marked-location
 * record through TinyDB. It then asks the listener to rebuild the list and record the mark, so a
 * fresh row reads the updated state.
 */
package com.lorratec.changelocation;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Constraints;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.models.LocationResult;
import com.lorratec.setting.ManageLocationListener;

public class LayoutUserLocation extends ConstraintLayout {

    public LayoutUserLocation(Context context, ManageLocationListener listener) {
        super(context);
        Utils utils = new Utils(context);
        TinyDB tinyDB = new TinyDB(context);
        // A generated id is required because every ConstraintSet connection below refers to this
        // parent by getId().
        setId(generateViewId());
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int margin = utils.dpToPx(10);
        // With margin at 10dp the row gets 20dp start padding, 10dp top and end padding, and none
        // at the bottom, so the divider sits on the row's lower edge.
        setPadding(2 * margin, margin, margin, 0);

        TextView tvName = new TextView(context);
        tvName.setId(generateViewId());
        // Width 0 lets the constraints set the width: the title spans from the parent start to the
        // home icon's start, so long text wraps instead of running under the icons.
        LayoutParams tvNameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvNameParams.setMargins(0, utils.dpToPx(2), margin, 0);
        tvName.setLayoutParams(tvNameParams);
        tvName.setText(context.getString(R.string.your_location));
        tvName.setTextColor(utils.getColorAttrs(R.attr.colorText));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(tvName);

        TextView tvCountry = new TextView(context);
        tvCountry.setId(generateViewId());
        LayoutParams tvCountryParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvCountryParams.setMargins(0, utils.dpToPx(2), margin, 0);
        tvCountry.setLayoutParams(tvCountryParams);
        tvCountry.setText(getContext().getString(R.string.locate_automatically));
        tvCountry.setTextColor(utils.getColorAttrs(R.attr.colorText3));
        addView(tvCountry);

        ImageView ivLocation = new ImageView(context);
        ivLocation.setId(generateViewId());
        int size = utils.dpToPx(35);
        // The 5dp padding inside the 35dp square leaves a 25dp icon with a larger tap area.
        ivLocation.setLayoutParams(new Constraints.LayoutParams(size, size));
        int padding = utils.dpToPx(5);
        ivLocation.setPadding(padding, padding, padding, padding);
        ivLocation.setImageDrawable(utils.getDrawableAttrs(R.attr.iconMenuLocation));
        addView(ivLocation);

        ImageView ivHome = new ImageView(context);
        ivHome.setId(generateViewId());
        int sizeHome = utils.dpToPx(25);
        LayoutParams ivHomeParams = new Constraints.LayoutParams(sizeHome, sizeHome);
        ivHomeParams.setMargins(0, 0, utils.dpToPx(15), 0);
        ivHome.setLayoutParams(ivHomeParams);
        ivHome.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_dark));
        LocationResult locationResult = tinyDB.getMarkedLocation("markedLocation");
        // Visibility is decided only here. After a mark, refreshListLocation rebuilds the whole
        // row, and that is how the icon appears. INVISIBLE, unlike GONE, keeps the 25dp slot, so
        // the text columns end at the same place either way.
        if (locationResult.getId().equals("0"))
            ivHome.setVisibility(VISIBLE);
        else ivHome.setVisibility(INVISIBLE);
        addView(ivHome);

        TextView tvDivider = new TextView(context);
        tvDivider.setId(generateViewId());
        LayoutParams tvDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                utils.dpToPx(1));
        tvDividerParams.setMargins(0, margin, margin, 0);
        tvDivider.setLayoutParams(tvDividerParams);
        tvDivider.setBackgroundColor(utils.getColorAttrs(R.attr.colorDivider));
        addView(tvDivider);

        // Each set first clones the layout's current constraints, so applyTo keeps connections
        // made by earlier sets. All views must already be added for their ids to be in the clone.
        ConstraintSet setTvName = new ConstraintSet();
        setTvName.clone(this);
        setTvName.connect(tvName.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setTvName.connect(tvName.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setTvName.connect(tvName.getId(), ConstraintSet.END, ivHome.getId(), ConstraintSet.START);
        setTvName.applyTo(this);

        ConstraintSet setTvCountry = new ConstraintSet();
        setTvCountry.clone(this);
        // Chaining the subtitle between the title and the divider pushes the divider below the
        // text.
        setTvCountry.connect(tvCountry.getId(), ConstraintSet.TOP, tvName.getId(), ConstraintSet.BOTTOM);
        setTvCountry.connect(tvCountry.getId(), ConstraintSet.BOTTOM, tvDivider.getId(), ConstraintSet.TOP);
        setTvCountry.connect(tvCountry.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setTvCountry.connect(tvCountry.getId(), ConstraintSet.END, ivHome.getId(), ConstraintSet.START);
        setTvCountry.applyTo(this);

        ConstraintSet setIvLocation = new ConstraintSet();
        setIvLocation.clone(this);
        // Top and bottom anchors to the parent center the button vertically. Its end sits on the
        // parent end, inside the padding.
        setIvLocation.connect(ivLocation.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setIvLocation.connect(ivLocation.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        setIvLocation.connect(ivLocation.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        setIvLocation.applyTo(this);

        ConstraintSet setIvHome = new ConstraintSet();
        setIvHome.clone(this);
        setIvHome.connect(ivHome.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setIvHome.connect(ivHome.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        setIvHome.connect(ivHome.getId(), ConstraintSet.END, ivLocation.getId(), ConstraintSet.START);
        setIvHome.applyTo(this);

        ConstraintSet setDivider = new ConstraintSet();
        setDivider.clone(this);
        setDivider.connect(tvDivider.getId(), ConstraintSet.TOP, tvCountry.getId(), ConstraintSet.BOTTOM);
        // Anchoring the divider's bottom to the parent bottom, with a wrap-content row height,
        // makes the divider the last thing in the row.
        setDivider.connect(tvDivider.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        setDivider.connect(tvDivider.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        setDivider.applyTo(this);

        // A new PopupMenu is built on every tap, anchored to the tapped button.
        ivLocation.setOnClickListener(v -> {
            PopupMenu currLocationPopupMenu = new PopupMenu(context, v);
            currLocationPopupMenu.getMenuInflater().inflate(
                    R.menu.current_location_menu, currLocationPopupMenu.getMenu());
            currLocationPopupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.item_mark) {
                    // The record carries the localized your-location label, two nulls, an int 0,
                    // and "0" in every other slot; the visibility check above compares the stored
                    // id with "0".
                    LocationResult newMarkedLocation = new LocationResult(
                            context.getResources().getString(R.string.your_location),
                            "0",
                            "0",
                            "0",
                            null,
                            "0",
                            "0",
                            null,
                            "0",
                            "0",
                            "0",
                            "0",
                            0
                    );

                    // Storage must be written before the refresh, because the rebuilt row reads
                    // the marked location in its constructor.
                    tinyDB.putMarkedLocation("markedLocation", newMarkedLocation);

                    // The refresh replaces this view; markLocation then sets the activity result
                    // for a mark.
                    listener.refreshListLocation();
                    listener.markLocation();
                }
                // Returning false reports the click as not consumed; the handling above has
                // already run.
                return false;
            });
            currLocationPopupMenu.show();
        });
    }
}
