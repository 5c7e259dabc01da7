/*
 * Builds, in code, one row for a saved location. The row has a title, a vicinity line, a menu
 * icon, and a home icon that is visible only when this entry is the marked location. The menu can
 * mark the entry or delete it; each action first writes TinyDB and then notifies the
 * ManageLocationListener. Deleting also handles the cases where the removed entry is the current
 * location or the marked one.
 */
package com.lorratec.changelocation;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Constraints;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.models.LocationResult;
import com.lorratec.setting.ManageLocationListener;

import java.util.ArrayList;

public class LayoutAddedLocation extends ConstraintLayout {
    private Context context;
    /**
     * location is this row's entry. currentLocation may be null, and on delete it is compared with
     * location only by id.
     */
    private LocationResult location, currentLocation;

    private TinyDB tinyDB;
    private Utils utils;
    private ManageLocationListener listener;

    public LayoutAddedLocation(Context context, LocationResult location, LocationResult currentLocation, ManageLocationListener listener) {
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

        // Every view gets a generated id, because ConstraintSet connects views by id.
        setId(generateViewId());
        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int gap = utils.dpToPx(10);
        // The start side gets 20dp of padding, while top and end get 10dp. There is no bottom
        // padding, because the divider's top margin provides the spacing.
        setPadding(gap * 2, gap, gap, 0);

        TextView tvTitle = new TextView(context);
        tvTitle.setId(generateViewId());
        // A width of 0 means "match constraints", so the title stretches from the parent's start
        // to the start of the home icon.
        ConstraintLayout.LayoutParams tvTitleLayoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleLayoutParams.setMargins(0, 0, gap, 0);
        tvTitle.setLayoutParams(tvTitleLayoutParams);
        tvTitle.setText(location.getTitle());
        tvTitle.setTextColor(utils.getColorAttrs(R.attr.colorText));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(tvTitle);

        TextView tvVicinity = new TextView(context);
        tvVicinity.setId(generateViewId());
        ConstraintLayout.LayoutParams tvVicinityLayoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvVicinityLayoutParams.setMargins(0, utils.dpToPx(2), gap, 0);
        tvVicinity.setLayoutParams(tvVicinityLayoutParams);

        String subtitle = location.getVicinity();
        if (subtitle != null) {
            // Line-break tags in the vicinity are turned into commas: "Street<br/>City" becomes
            // "Street, City". A null vicinity is left as null, and the TextView shows it as empty.
            subtitle = subtitle.replaceAll("<br/>", ", ");
        }
        tvVicinity.setText(subtitle);

        tvVicinity.setTextColor(utils.getColorAttrs(R.attr.colorText3));
        tvVicinity.setText(subtitle);
        addView(tvVicinity);

        ImageView ivMenuItem = new ImageView(context);
        ivMenuItem.setId(generateViewId());
        int menuItemSize = utils.dpToPx(35);
        ivMenuItem.setLayoutParams(new Constraints.LayoutParams(menuItemSize, menuItemSize));
        int padding = utils.dpToPx(5);
        ivMenuItem.setPadding(padding, padding, padding, padding);
        ivMenuItem.setImageDrawable(utils.getDrawableAttrs(R.attr.iconMenuLocation));
        addView(ivMenuItem);

        ImageView ivMarkedLocation = new ImageView(context);
        ivMarkedLocation.setId(generateViewId());

        int markedLocationSize = utils.dpToPx(25);
        // Constraints.LayoutParams is a subclass of ConstraintLayout.LayoutParams, so it can be
        // held in this variable.
        ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(markedLocationSize, markedLocationSize);
        layoutParams.setMargins(0, 0, utils.dpToPx(15), 0);
        ivMarkedLocation.setLayoutParams(layoutParams);
        ivMarkedLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_dark));
        // The marked id is read once, when the row is built. The delete branch below compares
        // against this captured value, not the value stored at delete time.
        String markedLocation = tinyDB.getMarkedLocation("markedLocation").getId();
        if (markedLocation.equals(location.getId())) {
            ivMarkedLocation.setVisibility(VISIBLE);
        } else {
            // INVISIBLE is used rather than GONE, so the icon keeps its space. The title and
            // vicinity, which end at the icon, then have the same width in every row.
            ivMarkedLocation.setVisibility(INVISIBLE);
        }
        addView(ivMarkedLocation);

        TextView tvBottomDivider = new TextView(context);
        tvBottomDivider.setId(generateViewId());
        ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, utils.dpToPx(1));
        constraintLayoutParams.setMargins(0, gap, gap, 0);
        tvBottomDivider.setLayoutParams(constraintLayoutParams);
        tvBottomDivider.setBackgroundColor(utils.getColorAttrs(R.attr.colorDivider));
        addView(tvBottomDivider);

        // Each block clones the current constraints, adds the connections for one view and applies
        // them. Cloning first keeps the connections made by earlier blocks.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(tvTitle.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        set.connect(tvTitle.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        // The horizontal layout is a chain anchored at the parent's end: the menu icon sits at the
        // end, the home icon sits before it, and the text ends at the home icon.
        set.connect(tvTitle.getId(), ConstraintSet.END, ivMarkedLocation.getId(), ConstraintSet.START);
        set.applyTo(this);

        set.clone(this);
        set.connect(tvVicinity.getId(), ConstraintSet.TOP, tvTitle.getId(), ConstraintSet.BOTTOM);
        // The vicinity sits between the title and the divider, and the divider is pinned to the
        // parent's bottom, which together set the row's height.
        set.connect(tvVicinity.getId(), ConstraintSet.BOTTOM, tvBottomDivider.getId(), ConstraintSet.TOP);
        set.connect(tvVicinity.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        set.connect(tvVicinity.getId(), ConstraintSet.END, ivMarkedLocation.getId(), ConstraintSet.START);
        set.applyTo(this);

        set.clone(this);
        set.connect(ivMenuItem.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        set.connect(ivMenuItem.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.connect(ivMenuItem.getId(), ConstraintSet.END, getId(), ConstraintSet.END);
        set.applyTo(this);

        set.clone(this);
        set.connect(ivMarkedLocation.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        set.connect(ivMarkedLocation.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.connect(ivMarkedLocation.getId(), ConstraintSet.END, ivMenuItem.getId(), ConstraintSet.START);
        set.applyTo(this);

        set.clone(this);
        set.connect(tvBottomDivider.getId(), ConstraintSet.TOP, tvVicinity.getId(), ConstraintSet.BOTTOM);
        set.connect(tvBottomDivider.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.connect(tvBottomDivider.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        set.applyTo(this);

        ivMenuItem.setOnClickListener(v -> {
            // A new popup menu is built on every tap of the menu icon.
            PopupMenu menu = new PopupMenu(context, v);
            menu.getMenuInflater().inflate(R.menu.location_menu, menu.getMenu());
            menu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.item_mark:
                        // Marking overwrites the stored marked location. The list is then
                        // refreshed so that the home icons are redrawn, and the listener is told
                        // about the change.
                        tinyDB.putMarkedLocation("markedLocation", location);
                        listener.refreshListLocation();
                        listener.markLocation();
                        break;
                    case R.id.item_delete:
                        // The stored list is updated before the refresh, so the refreshed list no
                        // longer contains this row.
                        deleteLocation();
                        listener.refreshListLocation();
                        if (currentLocation != null) {
                            Log.d("manage_location", "location " + location.getId());
                            Log.d("manage_location", "current location " + currentLocation.getId());
                            // Matching is by id, so a different LocationResult object with the
                            // same id counts as the current location.
                            if (location.getId().equals(currentLocation.getId())) {
                                listener.deleteCurrentLocation();
                            }
                        }
                        // This uses the id captured when the row was built. If another row was
                        // marked after that, this branch still compares against the older id.
                        if (location.getId().equals(markedLocation)) {
                            Log.d("manage_location", "marked location " + markedLocation);
                            // Reset the marked location to the default "your location" entry
                            LocationResult tmp = new LocationResult(
                                    context.getResources().getString(R.string.your_location),
                                    "0", "0", "0",
                                    null, "0", "0", null, "0", "0", "0", "0", 0);
                            tinyDB.putMarkedLocation("markedLocation", tmp);
                            // A row that is both the current and the marked location reaches
                            // deleteCurrentLocation twice: once above and once here.
                            listener.deleteCurrentLocation();
                        }
                        // deleteLocation is reported only when no current location was given and
                        // the row was not the marked one. Deleting a non-current row while a
                        // current location exists only triggers the refresh.
                        if(currentLocation == null && !location.getId().equals(markedLocation)) {
                            listener.deleteLocation();
                        }
                        break;
                }
                return false;
            });
            menu.show();
        });
    }

    private void deleteLocation() {
        ArrayList<LocationResult> listLocation = tinyDB.getListAddedLocation("selectedLocation");
        Log.d("manage_location", "listLocation " + listLocation.size());
        // The first entry with a matching id is removed. Breaking right after the remove keeps the
        // for-each loop from throwing ConcurrentModificationException. Only one entry goes, even
        // if the same id appears more than once.
        for (LocationResult l : listLocation) {
            if (l.getId().equals(location.getId())) {
                listLocation.remove(l);
                break;
            }
        }
        Log.d("manage_location", "listLocation " + listLocation.size());
        // The whole list is written back, including when no id matched and nothing was removed.
        tinyDB.putListAddedLocation("selectedLocation", listLocation);
    }
}
