/*
 * Reports itself as always focused, which lets TextView's marquee ellipsizing scroll the text
 * without the view having real focus.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本，始终视为已获得焦点
 */
public class MarqueTextView extends TextView {


    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
