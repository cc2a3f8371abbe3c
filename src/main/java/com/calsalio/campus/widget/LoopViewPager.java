/*
 * Pages automatically by posting a runnable that moves one page forward every autoTime
 * milliseconds and then posts itself again. Turning starts on attach to a window and stops on
 * detach; turning records whether a post is pending, so stopTurning removes it only once. An
 * autoTime of -1, a missing or empty adapter, or a single page leaves it idle.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.calsalio.campus.adapter.LoopCachedPagerAdapter;
import com.calsalio.campus.utils.ViewPagerScroller;

/**
 * 功能：自动轮播的Pager
 */

public class LoopViewPager extends ViewPager {

    private long autoTime = -1;
    private boolean turning = false;
    private int scrollTime = 100;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOffscreenPageLimit(2);
        setScrollTime(scrollTime);
    }

    /**
     * Gives a new ViewPagerScroller the duration need and hands it this pager; -1 skips this.
     */
    public void setScrollTime(int need) {
        if (need != -1) {
            ViewPagerScroller scroller = new ViewPagerScroller(getContext());
            scroller.setScrollDuration(need);
            scroller.initViewPagerScroll(this);
        }
    }

    /**
     * Only stores the delay; it takes effect on the next startTurning, including the one made by
     * onAttachedToWindow.
     */
    public void setAutoTime(long need) {
        this.autoTime = need;
    }

    public void startTurning(long need) {
        this.autoTime = need;
        // Stops a pending cycle first so that two runnables are never queued together.
        if (turning) {
            stopTurning();
        }
        if (-1 == autoTime) {
            return;
        }

        if (getAdapter() == null) {
            return;
        }
        if (getAdapter().getCount() == 0) {
            return;
        }
        //无限轮播，如果是一张则取消轮播
        if (getAdapter() instanceof LoopCachedPagerAdapter) {
            // For LoopCachedPagerAdapter the real count is checked instead of getCount; one real
            // page means no turning.
            if (((LoopCachedPagerAdapter) getAdapter()).getRealCount() == 1) {
                return;
            }
        } else {
            if (1 == getAdapter().getCount()) {
                return;
            }
        }

        turning = true;
        postDelayed(runnable, autoTime);
    }

    public void stopTurning() {
        if (turning) {
            removeCallbacks(runnable);
            turning = false;
        }
    }

    private Runnable runnable = new Runnable() {

        public void run() {
            if (getAdapter() != null) {
                // Example: with 4 pages it goes from page 3 back to 0, and from page 1 to page 2.
                if (getCurrentItem() + 1 == getAdapter().getCount()) {
                    setCurrentItem(0, true);
                } else {
                    setCurrentItem(getCurrentItem() + 1, true);
                }
                postDelayed(runnable, autoTime);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning(autoTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTurning();
    }
}
