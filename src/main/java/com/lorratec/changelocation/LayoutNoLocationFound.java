/*
 * Builds, in code, a centred vertical column that fills its parent: a 60dp icon with the "no
 * search result" message 10dp below it.
 */
package com.lorratec.changelocation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.Utils;

public class LayoutNoLocationFound extends LinearLayout {
    public LayoutNoLocationFound(Context context) {
        super(context);
        Utils utils = new Utils(context);

        // Filling the parent in both directions with centre gravity places the icon and text in
        // the middle of whatever container holds this view.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        ImageView ivIcon = new ImageView(context);
        int size = utils.dpToPx(60);
        ivIcon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dewpoint_light));
        addView(ivIcon);

        TextView tvMessage = new TextView(context);
        LinearLayout.LayoutParams tvMessageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMessageLayoutParams.setMargins(0, utils.dpToPx(10), 0, 0);
        tvMessage.setLayoutParams(tvMessageLayoutParams);
        tvMessage.setText(getResources().getString(R.string.no_search_result));
        // The size is in dp rather than sp, so this text does not follow the user's font-size
        // setting.
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(tvMessage);
    }
}
