package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultLoadMoreView;

/**
 * A list whose rows can be swiped sideways to show their menus. The rows themselves carry the
 * menus: a row is (or holds) a {@link SwipeMenuLayout} with its content and its menu views, as
 * the yanzhenjie swipe list expects; that list does the swiping, and this one adds which way rows
 * may be swiped open and whether the list loads more at its end.
 */
public class SwipeMenuRecyclerView extends com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView {

    /** Rows open by a swipe to the left, showing their right-hand menu. */
    public static final int DIRECTION_LEFT = LEFT_DIRECTION;
    /** Rows open by a swipe to the right, showing their left-hand menu. */
    public static final int DIRECTION_RIGHT = RIGHT_DIRECTION;

    private final int mTouchSlop;
    private int mSwipeDirection = 0;
    private DefaultLoadMoreView mLoadMoreView;

    private float mDownX;
    private float mDownY;
    private SwipeMenuLayout mTouchedRow;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Which way a closed row may be swiped open: {@link #DIRECTION_LEFT} (1) opens only the
     * right-hand menu, {@link #DIRECTION_RIGHT} (-1) only the left-hand one, anything else both.
     * An open row can always be swiped shut.
     */
    public void setSwipeDirection(int direction) {
        this.mSwipeDirection = direction;
    }

    /**
     * Whether a pull down at the top of this list refreshes it. This list draws no refresh
     * header, so it never refreshes by pulling and there is nothing to turn off; wrap it in a
     * refresh layout to refresh it by pulling. Asking for the pull here is refused.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        if (enabled) {
            throw new UnsupportedOperationException("this list has no pull-to-refresh header");
        }
    }

    /**
     * Whether the list shows the library's "loading more" footer and asks its load-more listener
     * for the next page when it is scrolled to the end.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        if (enabled) {
            if (mLoadMoreView == null) {
                mLoadMoreView = new DefaultLoadMoreView(getContext());
                addFooterView(mLoadMoreView);
                setLoadMoreView(mLoadMoreView);
            }
            setAutoLoadMore(true);
        } else {
            setAutoLoadMore(false);
            if (mLoadMoreView != null) {
                removeFooterView(mLoadMoreView);
                mLoadMoreView = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = super.onInterceptTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mTouchedRow = findSwipeRow(findChildViewUnder(e.getX(), e.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchedRow != null && !mTouchedRow.isMenuOpen() && isBlockedSwipe(e)) {
                    // Taking the gesture from the row before it starts to slide keeps its menu on
                    // the disallowed side shut.
                    mTouchedRow = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return intercept;
    }

    private boolean isBlockedSwipe(MotionEvent e) {
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        if (Math.abs(dx) < mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // A finger moving left (dx < 0) opens the right-hand menu.
        if (mSwipeDirection == DIRECTION_LEFT) {
            return dx > 0;
        }
        if (mSwipeDirection == DIRECTION_RIGHT) {
            return dx < 0;
        }
        return false;
    }

    private static SwipeMenuLayout findSwipeRow(View row) {
        if (row instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) row;
        }
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof SwipeMenuLayout) {
                    return (SwipeMenuLayout) group.getChildAt(i);
                }
            }
        }
        return null;
    }
}
