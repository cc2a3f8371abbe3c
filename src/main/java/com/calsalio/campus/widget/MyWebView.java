/*
 * WebView that adds a transparent 1 by 1 EditText child in init, which every constructor calls,
 * and holds its scroll position fixed: scrollTo always goes to (0, 0) and overScrollBy always
 * returns false.
 */
package com.calsalio.campus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.EditText;

public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("NewApi")
    public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    public Context mContext;

    /**
     * 避免webview抢占edtext的焦点
     */
    public void init(Context context) {
        // Skipped in the layout editor preview, so there mFocusDistraction stays null.
        if (isInEditMode()) {
            return;
        }
        this.mContext = context;
        mFocusDistraction = new EditText(mContext);
        mFocusDistraction.setBackgroundResource(android.R.color.transparent);
        addView(mFocusDistraction);
        // The size is set after addView because addView supplies the layout params that are
        // changed here.
        mFocusDistraction.getLayoutParams().width = 1;
        mFocusDistraction.getLayoutParams().height = 1;
    }

    public EditText mFocusDistraction;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a redraw on every measure pass.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Ignores x and y, so scrolling through scrollTo always lands at the top left.
        super.scrollTo(0,0);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }
}
