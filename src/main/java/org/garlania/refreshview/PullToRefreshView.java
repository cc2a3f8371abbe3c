package org.garlania.refreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A layout around one content view that refreshes it when the user pulls down at its top.
 * <p>
 * A pull starts only while the content (or the scrollable view under the finger inside it) is
 * scrolled to its top and {@link #setTop} has not turned pulling off. A header slides down above
 * the content as it is pulled; let go once the header has come fully into view and the view
 * starts refreshing: it keeps the header in view with a spinner and calls
 * {@link OnRefreshListener#onRefresh()}. The owner ends the refresh with
 * {@code setRefreshing(false)}; the header then shows the text given by
 * {@link #setTextEndOfRefreshing} (before or just after that call, e.g. "刷新成功") for a moment
 * and slides back up. {@code setRefreshing(true)} shows the refreshing header without calling
 * the listener.
 */
public class PullToRefreshView extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final long SLIDE_DURATION = 250;
    private static final long END_TEXT_DURATION = 800;
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_DONE = "刷新完成";

    private final LinearLayout mHeader;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    /** The refresh has ended and the header shows the end text before it slides away. */
    private boolean mFinishing;
    private boolean mTop = true;
    private String mEndText;
    private int mOffset;
    private ValueAnimator mAnimator;

    private boolean mBeingDragged;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private float mInitialX;
    private float mInitialY;
    private float mDragStartY;

    private final Runnable mSlideAway = new Runnable() {
        @Override
        public void run() {
            slideTo(0, new Runnable() {
                @Override
                public void run() {
                    mFinishing = false;
                    mLabel.setText(TEXT_PULL);
                }
            });
        }
    };

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressLp.rightMargin = mHeaderHeight / 5;
        mHeader.addView(mProgress, progressLp);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.GRAY);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setText(TEXT_PULL);
        mHeader.addView(mLabel);
        addView(mHeader);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts (without calling the listener) or ends a refresh. Ending one shows the end text and
     * then slides the header away.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshing) {
                startRefresh(false);
            }
        } else if (mRefreshing) {
            mRefreshing = false;
            mFinishing = true;
            mProgress.setVisibility(GONE);
            mLabel.setText(mEndText != null ? mEndText : TEXT_DONE);
            removeCallbacks(mSlideAway);
            postDelayed(mSlideAway, END_TEXT_DURATION);
        }
    }

    /**
     * The text the header shows when the current refresh ends, e.g. "刷新成功" or "刷新失败". Given
     * just after the refresh has ended, it replaces the text already showing.
     */
    public void setTextEndOfRefreshing(String text) {
        mEndText = text;
        if (mFinishing) {
            mLabel.setText(text);
        }
    }

    /**
     * Whether the owner's scrolling content is at its top, so a pull down may refresh. On by
     * default; owners whose scrolling is not the content's own turn it off while scrolled down.
     */
    public void setTop(boolean top) {
        this.mTop = top;
    }

    private void startRefresh(boolean notify) {
        mRefreshing = true;
        mFinishing = false;
        mEndText = null;
        removeCallbacks(mSlideAway);
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(TEXT_REFRESHING);
        slideTo(mHeaderHeight, null);
        if (notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    private View target() {
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        mHeader.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        mHeader.layout(left, top - mHeaderHeight, left + mHeader.getMeasuredWidth(), top);
    }

    private void setOffset(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        View target = target();
        if (target != null) {
            target.offsetTopAndBottom(delta);
        }
        mHeader.offsetTopAndBottom(delta);
        invalidate();
    }

    private void slideTo(int offset, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(SLIDE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private boolean isBusy() {
        return mRefreshing || mFinishing || (mAnimator != null && mAnimator.isRunning());
    }

    private boolean canStartPull() {
        return isEnabled() && mTop && !isBusy() && target() != null;
    }

    /**
     * Whether the view at the point, or a view inside it under the point, can still scroll up.
     * The point is in this view's coordinates.
     */
    private boolean canContentScrollUp(float x, float y) {
        View target = target();
        return target != null && canScrollUp(target, x - target.getLeft(), y - target.getTop());
    }

    private static boolean canScrollUp(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x + group.getScrollX();
            float localY = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = localX - child.getLeft() - child.getTranslationX();
                float childY = localY - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()
                        && canScrollUp(child, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            mBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    private void checkDragStart(MotionEvent ev) {
        if (mBeingDragged) {
            return;
        }
        int index = ev.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return;
        }
        float y = ev.getY(index);
        if (y - mInitialY > mTouchSlop && !canContentScrollUp(mInitialX, mInitialY)) {
            mBeingDragged = true;
            mDragStartY = mInitialY + mTouchSlop;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged && !canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                checkDragStart(ev);
                int index = ev.findPointerIndex(mActivePointerId);
                if (mBeingDragged && index >= 0) {
                    float pull = (ev.getY(index) - mDragStartY) * DRAG_RATE;
                    int offset = (int) Math.max(0, Math.min(pull, mHeaderHeight * 3));
                    setOffset(offset);
                    mLabel.setText(offset >= mHeaderHeight ? TEXT_RELEASE : TEXT_PULL);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                // The newest finger leads; the pull continues from where the header is.
                mActivePointerId = ev.getPointerId(index);
                mDragStartY = ev.getY(index) - mOffset / DRAG_RATE;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mHeaderHeight) {
                        startRefresh(true);
                    } else {
                        slideTo(0, null);
                    }
                }
                return false;
            default:
                return true;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newIndex);
            mDragStartY = ev.getY(newIndex) - mOffset / DRAG_RATE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mSlideAway);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mFinishing) {
            mFinishing = false;
            mLabel.setText(TEXT_PULL);
        }
        setOffset(mRefreshing ? mHeaderHeight : 0);
    }
}
