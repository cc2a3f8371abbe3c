package com.calsalio.campus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The widget-package name of com.calsalio.campus.ui.MyListView (a ListView as tall as all its
 * rows), used by the temperature screen's layout.
 */
public class MyListView extends com.calsalio.campus.ui.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
