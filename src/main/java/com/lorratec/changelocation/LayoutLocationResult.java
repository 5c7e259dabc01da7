/*
 * Builds one search-result row in code: title, vicinity and a divider, stacked vertically. Tapping
 * the row adds its location to the saved "selectedLocation" list if no entry has the same id, then
 * passes the location to view.chooseLocation, which ends the search screen. The saved list is
 * written before chooseLocation runs, so the entry is stored before the screen finishes.
 */
package com.lorratec.changelocation;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.models.LocationResult;

import java.util.ArrayList;

public class LayoutLocationResult extends LinearLayout {
    Context context;
    LocationResult location;
    ChangeLocationView view;
    Activity activity;
    Utils utils;
    TinyDB tinyDB;
    /**
     * Reloaded on every tap and read by isLocationExist, so that method depends on the click
     * handler filling this field first.
     */
    ArrayList<LocationResult> listSelectedLocation;

    public LayoutLocationResult(Context context, Activity activity, ChangeLocationView view, LocationResult location) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.location = location;

        utils = new Utils(context);
        tinyDB = new TinyDB(context);

        init();
    }

    private void init() {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int gap = utils.dpToPx(10);
        // There is 20dp of padding on each side and 10dp on top. The divider's top margin gives
        // the space at the bottom.
        setPadding(gap * 2, gap, gap * 2, 0);
        setOrientation(VERTICAL);

        TextView tvTitle = new TextView(context);
        tvTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle.setText(location.getTitle());
        tvTitle.setTextColor(utils.getColorAttrs(R.attr.colorText));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(tvTitle);

        TextView tvDescription = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, utils.dpToPx(2), 0, 0);
        tvDescription.setLayoutParams(layoutParams);

        String subtitle = location.getVicinity();
        if(subtitle != null) {
            // "Street<br/>City" is shown as "Street, City". A null vicinity stays null and shows
            // as empty.
            subtitle = subtitle.replaceAll("<br/>", ", ");
        }
        tvDescription.setText(subtitle);
        tvDescription.setTextColor(utils.getColorAttrs(R.attr.colorText3));
        addView(tvDescription);

        TextView tvDivider = new TextView(context);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.dpToPx(1));
        dividerLayoutParams.setMargins(0, gap, 0, 0);
        tvDivider.setLayoutParams(dividerLayoutParams);
        tvDivider.setBackgroundColor(utils.getColorAttrs(R.attr.colorDivider));
        addView(tvDivider);

        setOnClickListener(v -> {
            // The list is re-read at tap time, so locations saved elsewhere after this row was
            // built are still counted.
            listSelectedLocation = tinyDB.getListAddedLocation("selectedLocation");
            // Duplicates are detected by id: tapping a result whose id is already saved leaves the
            // list unchanged.
            if (!isLocationExist()) {
                listSelectedLocation.add(location);
                tinyDB.putListAddedLocation("selectedLocation", listSelectedLocation);
            }
            view.chooseLocation(location);
        });
    }

    private boolean isLocationExist() {
        boolean check = false;
        // A linear scan that stops at the first id match.
        for (LocationResult l : listSelectedLocation) {
            if (l.getId().equals(location.getId())) {
                check = true;
                break;
            }
        }
        return check;
    }
}
