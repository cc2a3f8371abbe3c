package com.calsalio.share.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of items (the share dialog's platforms) that scrolls sideways when they are wider than the view.
 */
public class ViewFlow extends HorizontalScrollView {
    private final LinearLayout row;

    public ViewFlow(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addItem(View item, int width) {
        row.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeAllItems() {
        row.removeAllViews();
    }

    public int getItemCount() {
        return row.getChildCount();
    }

    public View getItemAt(int index) {
        return row.getChildAt(index);
    }
}
