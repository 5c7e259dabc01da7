/*
 * Connects ChangeLocationActivity's view fields to the layout views with matching ids, and routes
 * clicks on the back icon to onBack. The one-argument constructor searches the window's decor
 * view, so the whole content tree is covered. unbind undoes everything: it clears the fields,
 * detaches the click listener and lets itself run only once.
 */
package com.lorratec.changelocation;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorratec.R;

public class ChangeLocationActivity_ViewBinding implements Unbinder {
    private ChangeLocationActivity target;

    /**
     * The back icon is kept so that unbind can remove its listener later.
     */
    private View ivBackView;

    public ChangeLocationActivity_ViewBinding(ChangeLocationActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeLocationActivity_ViewBinding(final ChangeLocationActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with a message naming the field if the id is missing or the
        // view is of another class, so a layout mismatch shows up at bind time.
        target.etLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'etLocation'", EditText.class);
        target.svSearchResult = Utils.findRequiredViewAsType(source, R.id.sv_search_result, "field 'svSearchResult'", ScrollView.class);
        target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
        target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
        target.pbLoadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading_view, "field 'pbLoadingView'", ProgressBar.class);
        target.clNoResult = Utils.findRequiredViewAsType(source, R.id.cl_no_result, "field 'clNoResult'", ConstraintLayout.class);
        target.clNoInternet = Utils.findRequiredViewAsType(source, R.id.cl_no_internet, "field 'clNoInternet'", ConstraintLayout.class);
        target.clServerError = Utils.findRequiredViewAsType(source, R.id.cl_server_error, "field 'clServerError'", ConstraintLayout.class);
        target.btNoInternetTryAgain = Utils.findRequiredViewAsType(source, R.id.bt_no_internet_try_again, "field 'btNoInternetTryAgain'", Button.class);
        target.btServerErrorTryAgain = Utils.findRequiredViewAsType(source, R.id.bt_server_error_try_again, "field 'btServerErrorTryAgain'", Button.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
        ivBackView = view;
        // The debouncing listener drops repeated clicks that arrive before the main thread resets
        // it, so a double tap calls onBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeLocationActivity target = this.target;
        // target is set to null right away, so a second unbind call throws instead of clearing the
        // bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etLocation = null;
        target.svSearchResult = null;
        target.llSearchResult = null;
        target.rlLoadingView = null;
        target.pbLoadingView = null;
        target.clNoResult = null;
        target.clNoInternet = null;
        target.clServerError = null;
        target.btNoInternetTryAgain = null;
        target.btServerErrorTryAgain = null;

        // Removing the listener drops the icon's reference to the activity through the anonymous
        // click handler.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
