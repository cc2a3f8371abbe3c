package com.calsalio.device.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title bar of the device screens: a back arrow at the left (it closes the screen unless the
 * screen sets its own click), the title in the middle and an optional icon button at the right.
 */
public class DeviceTopBar extends FrameLayout {

    private final ImageView mLeft;
    private final TextView mTitle;
    private final ImageView mRight;

    public DeviceTopBar(final Context context) {
        super(context);
        int height = dp(48);
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);

        mLeft = new AppCompatImageView(context);
        mLeft.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        mLeft.setColorFilter(Color.DKGRAY);
        mLeft.setScaleType(ImageView.ScaleType.CENTER);
        mLeft.setContentDescription(context.getText(android.R.string.cancel));
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        addView(mLeft, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleLp.leftMargin = height;
        titleLp.rightMargin = height;
        addView(mTitle, titleLp);

        mRight = new AppCompatImageView(context);
        mRight.setScaleType(ImageView.ScaleType.CENTER);
        mRight.setVisibility(GONE);
        addView(mRight, new LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    /** Replaces what the back arrow does. */
    public void setLeftClick(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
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

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
