package com.calsalio.hetloginuisdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title bar of the login SDK's screens ({@code GeneralBaseActivity.tophead}): an arrow at the left that goes
 * back (the screen's onBackPressed unless {@link #setUpNavigate} says otherwise) and the title in the middle.
 */
public class GeneralTopBar extends FrameLayout {

    private final ImageView mLeft;
    private final TextView mTitle;

    public GeneralTopBar(final Context context) {
        super(context);
        int height = dp(48);
        setMinimumHeight(height);

        mLeft = new ImageView(context);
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
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /** Sets the bar's background colour (an ARGB int, e.g. from ContextCompat.getColor). */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    /** Hides the arrow at the left. */
    public void HideLeftImage() {
        mLeft.setVisibility(GONE);
    }

    /** Shows this icon at the left, doing listener's job when tapped. */
    public void setUpNavigate(int iconRes, OnClickListener listener) {
        mLeft.clearColorFilter();
        mLeft.setImageResource(iconRes);
        mLeft.setOnClickListener(listener);
        mLeft.setVisibility(VISIBLE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
