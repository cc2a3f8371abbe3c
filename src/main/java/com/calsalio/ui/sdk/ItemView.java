package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its title at the left (the layout's android:text), a value at the right and,
 * when asked for, an arrow after the value showing that the row opens something.
 */
public class ItemView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mRightText;
    private final ImageView mRightImage;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(15), 0, dp(15), 0);
        }
        setClickable(true);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightText = new TextView(context);
        mRightText.setTextColor(Color.GRAY);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightText.setSingleLine(true);
        LayoutParams rightLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightLp.leftMargin = dp(10);
        addView(mRightText, rightLp);

        mRightImage = new AppCompatImageView(context);
        mRightImage.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_arrow_drop_right_black_24dp);
        mRightImage.setColorFilter(Color.GRAY);
        mRightImage.setVisibility(GONE);
        addView(mRightImage, new LayoutParams(dp(24), dp(24)));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                mTitle.setText(text);
            }
        }
    }

    /** Shows or hides the arrow at the row's right end. */
    public void setItem_showRightImage(boolean show) {
        mRightImage.setVisibility(show ? VISIBLE : GONE);
    }

    /** The value shown at the row's right. */
    public void setRightText(String text) {
        mRightText.setText(text);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
