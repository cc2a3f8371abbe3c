package com.calsalio.campus.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a RecyclerView inside a scrolling parent. LinearLayoutManager
 * measures its rows itself (auto-measure), so a wrap_content list is as tall as all of them;
 * callers override canScrollVertically to leave scrolling to the parent.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
