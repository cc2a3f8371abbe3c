/*
 * Stand-in for the wheelview library (com.wx.wheelview), which no registry serves here.
 * Written from this app's callers: only the members they use.
 */
package com.wx.wheelview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A scrolling list picker: wheelSize rows are visible and the middle one is the selection. Rows come
 * from the wheel adapter; dragging or flinging scrolls, and on release the wheel settles on a row. The
 * Holo skin draws two lines around the selected row; the style gives the row text colours; the extra
 * text (a unit such as "cm") is written beside the selected row.
 */
public class WheelView<T> extends View {

    public enum Skin {
        Holo
    }

    /** Colours and widths of the wheel. */
    public static class WheelViewStyle {
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int holoBorderColor = -1;
        public int holoBorderWidth = -1;
    }

    private BaseWheelAdapter<T> mAdapter;
    private List<T> mData;
    private Skin mSkin;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private int mWheelSize = 3;
    private boolean mLoop;
    private String mExtraText;
    private int mExtraTextColor = Color.BLACK;
    private int mExtraTextSize;
    private int mExtraMargin;
    /** Scroll position in rows; the selection is the nearest whole row. */
    private float mPosition;
    private final SparseArray<View> mRowViews = new SparseArray<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker mVelocity;
    private ValueAnimator mSettle;
    private float mLastY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        mRowViews.clear();
        if (mData != null) {
            adapter.setData(mData);
        }
        invalidate();
    }

    public void setWheelData(List<T> data) {
        mData = data;
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
        mRowViews.clear();
        mPosition = Math.max(0, Math.min(mPosition, getCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    /** Visible rows; an even number is made odd so one row is in the middle. */
    public void setWheelSize(int wheelSize) {
        mWheelSize = Math.max(1, wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize);
        requestLayout();
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style == null ? new WheelViewStyle() : style;
        invalidate();
    }

    /** With loop on, scrolling past the last row comes back to the first. */
    public void setLoop(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    /** Text beside the selected row, in the given colour and size (px), margin px right of the centre. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        mExtraText = text;
        mExtraTextColor = textColor;
        mExtraTextSize = textSize;
        mExtraMargin = margin;
        invalidate();
    }

    public void setSelection(int position) {
        if (mSettle != null) {
            mSettle.cancel();
        }
        int count = getCount();
        mPosition = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return wrap(Math.round(mPosition));
    }

    /** The selected item, or null when the wheel has no data. */
    public T getSelectionItem() {
        int count = getCount();
        if (count == 0) {
            return null;
        }
        int i = getCurrentPosition();
        return mData != null ? mData.get(i) : mAdapter.getItem(i);
    }

    private int getCount() {
        return mData != null ? mData.size() : mAdapter != null ? mAdapter.getCount() : 0;
    }

    private int wrap(int index) {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        if (mLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) mWheelSize
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
        int height = resolveSize(rowH * mWheelSize, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private View rowView(int index) {
        View convert = mRowViews.get(index);
        View v;
        if (mAdapter != null) {
            v = mAdapter.getView(index, convert, (ViewGroup) null);
        } else {
            TextView tv = convert instanceof TextView ? (TextView) convert : new TextView(getContext());
            tv.setGravity(android.view.Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            T item = mData.get(index);
            tv.setText(item == null ? "" : item.toString());
            v = tv;
        }
        // A row is laid out when drawn; a laid-out TextView needs layout params when its text changes on reuse.
        if (v.getLayoutParams() == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mRowViews.put(index, v);
        return v;
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = firstText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float rowH = rowHeight();
        float centerTop = (getHeight() - rowH) / 2f;
        int selected = Math.round(mPosition);
        int half = mWheelSize / 2 + 1;
        for (int k = selected - half; k <= selected + half; k++) {
            if (count == 0 || (!mLoop && (k < 0 || k >= count))) {
                continue;
            }
            int index = wrap(k);
            View row = rowView(index);
            TextView text = firstText(row);
            if (text != null) {
                int color = k == selected ? mStyle.selectedTextColor : mStyle.textColor;
                if (color != -1) {
                    text.setTextColor(color);
                }
            }
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) rowH, MeasureSpec.EXACTLY));
            row.layout(0, 0, getWidth(), (int) rowH);
            float top = centerTop + (k - mPosition) * rowH;
            int save = canvas.save();
            canvas.translate(0, top);
            float distance = Math.abs(k - mPosition) / half;
            row.setAlpha(Math.max(0.2f, 1f - distance * 0.6f));
            row.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (mSkin == Skin.Holo) {
            mPaint.setColor(mStyle.holoBorderColor != -1 ? mStyle.holoBorderColor : Color.parseColor("#83cde6"));
            mPaint.setStrokeWidth(mStyle.holoBorderWidth != -1 ? mStyle.holoBorderWidth
                    : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));
            canvas.drawLine(0, centerTop, getWidth(), centerTop, mPaint);
            canvas.drawLine(0, centerTop + rowH, getWidth(), centerTop + rowH, mPaint);
        }
        if (mExtraText != null && !mExtraText.isEmpty()) {
            mPaint.setColor(mExtraTextColor);
            mPaint.setTextSize(mExtraTextSize > 0 ? mExtraTextSize : 16f);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mExtraText, getWidth() / 2f + mExtraMargin,
                    getHeight() / 2f + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mPosition -= (event.getY() - mLastY) / rowHeight();
                if (!mLoop) {
                    mPosition = Math.max(-0.5f, Math.min(mPosition, getCount() - 0.5f));
                }
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000);
                float fling = -mVelocity.getYVelocity() / rowHeight() * 0.15f;
                mVelocity.recycle();
                mVelocity = null;
                settleTo(Math.round(mPosition + fling));
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settleTo(int target) {
        if (!mLoop) {
            target = Math.max(0, Math.min(target, getCount() - 1));
        }
        mSettle = ValueAnimator.ofFloat(mPosition, target);
        mSettle.setDuration(200);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        final int end = target;
        mSettle.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mPosition = mLoop ? wrap(end) : end;
                invalidate();
            }
        });
        mSettle.start();
    }
}
