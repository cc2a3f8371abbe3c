package com.calsalio.hetloginuisdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.calsalio.ui.sdk.CommonTopBar;

/**
 * The title bar of the login SDK's screens ({@code GeneralBaseActivity.tophead}): a {@link CommonTopBar} (an arrow
 * at the left that goes back unless {@link #setUpNavigate} says otherwise, the title in the middle) whose colours
 * and arrow the screens set.
 */
public class GeneralTopBar extends CommonTopBar {

    public GeneralTopBar(Context context) {
        super(context);
    }

    public void setTitleColor(int color) {
        getTitleView().setTextColor(color);
    }

    /** Sets the bar's background colour (an ARGB int, e.g. from ContextCompat.getColor). */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    /** Hides the arrow at the left. */
    public void HideLeftImage() {
        getBackView().setVisibility(GONE);
    }

    /** Shows this icon at the left, doing listener's job when tapped. */
    public void setUpNavigate(int iconRes, OnClickListener listener) {
        ImageView left = getBackView();
        left.clearColorFilter();
        left.setImageResource(iconRes);
        left.setOnClickListener(listener);
        left.setVisibility(VISIBLE);
    }
}
