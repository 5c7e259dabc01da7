/*
 * Wires ManageLocationsActivity's list views and two click handlers by resource id, and undoes
 * that in unbind. The two clickable views are kept in fields so unbind can remove their listeners.
 */
package com.lorratec.changelocation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorratec.R;

public class ManageLocationsActivity_ViewBinding implements Unbinder {
    private ManageLocationsActivity target;

    private View ivBackView;

    private View ivAddLocationView;

    public ManageLocationsActivity_ViewBinding(ManageLocationsActivity target) {
        // Activity form: the search covers the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ManageLocationsActivity_ViewBinding(final ManageLocationsActivity target, View source) {
        this.target = target;

        View view;
        // The quoted descriptions name the field or method in the error raised when the id is
        // absent or has the wrong view type.
        target.svListLocation = Utils.findRequiredViewAsType(source, R.id.sv_list_location, "field 'svListLocation'", ScrollView.class);
        target.llListLocation = Utils.findRequiredViewAsType(source, R.id.ll_list_location, "field 'llListLocation'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
        ivBackView = view;
        // Both listeners are debounced, so a repeat tap that arrives before the previous one is
        // processed is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add_location, "method 'addLocation'");
        ivAddLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addLocation();
            }
        });
    }

    @Override
    public void unbind() {
        ManageLocationsActivity target = this.target;
        // A second unbind throws; target is cleared first so a repeat call hits this check.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.svListLocation = null;
        target.llListLocation = null;

        // Removing the listeners drops the views' references to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivAddLocationView.setOnClickListener(null);
        ivAddLocationView = null;
    }
}
