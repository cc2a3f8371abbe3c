package com.calsalio.device.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.ui.sdk.CommonTopBar;

/**
 * The title bar of the device screens: a white {@link CommonTopBar} (back arrow, title) whose arrow's click
 * the screen may replace, with an optional icon button at the right.
 */
public class DeviceTopBar extends CommonTopBar {

    private final ImageView mRight;

    public DeviceTopBar(final Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int height = dp(48);
        mRight = new AppCompatImageView(context);
        mRight.setScaleType(ImageView.ScaleType.CENTER);
        mRight.setVisibility(GONE);
        mRight.setId(com.calsalio.device.ui.R.id.device_top_right);
        addView(mRight, new LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public CharSequence getTitle() {
        return getTitleView().getText();
    }

    /** Replaces what the back arrow does. */
    public void setLeftClick(OnClickListener listener) {
        getBackView().setOnClickListener(listener);
    }

    /** Shows the icon at the right, doing what the listener says when tapped. */
    public void setRightIcon(int resId, OnClickListener listener) {
        mRight.setImageResource(resId);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(VISIBLE);
    }

    /** The right-hand button (gone until setRightIcon). */
    public View getRightView() {
        return mRight;
    }
}
