package com.calsalio.campus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.campus.R;

/**
 * A 24-hour clock face for picking a sleep time and a wake time. Midnight is at the top and the
 * day runs clockwise; two handles (sleep, starting at 21:00, and wake, starting at 07:00) are
 * dragged round the dial in 5-minute steps, and the arc from sleep to wake shows the night.
 * While a handle is dragged the listener hears both times as {hour, minute}; hasSet is true once
 * the finger is lifted.
 */
public class AlarmClockView extends View {

    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int STEP_MINUTES = 5;

    private static final int NONE = 0;
    private static final int SLEEP = 1;
    private static final int AWAKE = 2;

    private int sleepMinutes = 21 * 60;
    private int awakeMinutes = 7 * 60;
    private int dragging = NONE;

    private TimeCallBackListener timeCallBackListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float trackWidth;
    private final float handleRadius;

    public interface TimeCallBackListener {
        /**
         * @param sleep  {hour, minute} of the sleep time
         * @param awake  {hour, minute} of the wake time
         * @param hasSet true when the drag has ended
         */
        void timeTo(int[] sleep, int[] awake, boolean hasSet);
    }

    public AlarmClockView(Context context) {
        this(context, null);
    }

    public AlarmClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackWidth = dp(14);
        handleRadius = dp(11);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(trackWidth);
        arcPaint.setColor(context.getResources().getColor(R.color.C5));
        handlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(context.getResources().getColor(R.color.C9A));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
    }

    public void setTimeCallBackListener(TimeCallBackListener listener) {
        this.timeCallBackListener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f - Math.max(trackWidth / 2f, handleRadius));
    }

    /** Degrees clockwise from the top for a time of day. */
    private static float angleOf(int minutes) {
        return minutes * 360f / MINUTES_PER_DAY;
    }

    private float handleX(int minutes) {
        return centerX() + radius() * (float) Math.sin(Math.toRadians(angleOf(minutes)));
    }

    private float handleY(int minutes) {
        return centerY() - radius() * (float) Math.cos(Math.toRadians(angleOf(minutes)));
    }

    /** The time of day at a touch point, rounded to the 5-minute step. */
    private int minutesAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - centerX(), centerY() - y));
        if (angle < 0) {
            angle += 360;
        }
        int minutes = (int) Math.round(angle / 360.0 * MINUTES_PER_DAY / STEP_MINUTES) * STEP_MINUTES;
        return minutes % MINUTES_PER_DAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, trackPaint);
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = angleOf((awakeMinutes - sleepMinutes + MINUTES_PER_DAY) % MINUTES_PER_DAY);
        // Canvas angles start at 3 o'clock; the dial's start is at the top.
        canvas.drawArc(arcRect, angleOf(sleepMinutes) - 90f, sweep, false, arcPaint);

        float labelRadius = r - trackWidth - textPaint.getTextSize();
        for (int hour = 0; hour < 24; hour += 3) {
            double a = Math.toRadians(hour * 15.0);
            float x = cx + labelRadius * (float) Math.sin(a);
            float y = cy - labelRadius * (float) Math.cos(a) + textPaint.getTextSize() / 3f;
            canvas.drawText(String.valueOf(hour), x, y, textPaint);
        }

        handlePaint.setColor(Color.parseColor("#5C6BC0"));
        canvas.drawCircle(handleX(sleepMinutes), handleY(sleepMinutes), handleRadius, handlePaint);
        handlePaint.setColor(Color.parseColor("#FFB300"));
        canvas.drawCircle(handleX(awakeMinutes), handleY(awakeMinutes), handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = nearestHandle(x, y);
                if (dragging == NONE) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != NONE) {
                    moveHandle(minutesAt(x, y));
                    report(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging != NONE) {
                    moveHandle(minutesAt(x, y));
                    dragging = NONE;
                    report(true);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The handle within reach of the touch (three handle radii), nearer one first; NONE if neither. */
    private int nearestHandle(float x, float y) {
        float reach = handleRadius * 3f;
        double toSleep = Math.hypot(x - handleX(sleepMinutes), y - handleY(sleepMinutes));
        double toAwake = Math.hypot(x - handleX(awakeMinutes), y - handleY(awakeMinutes));
        if (toSleep > reach && toAwake > reach) {
            return NONE;
        }
        return toSleep <= toAwake ? SLEEP : AWAKE;
    }

    private void moveHandle(int minutes) {
        if (dragging == SLEEP) {
            sleepMinutes = minutes;
        } else if (dragging == AWAKE) {
            awakeMinutes = minutes;
        }
        invalidate();
    }

    private void report(boolean hasSet) {
        if (timeCallBackListener != null) {
            timeCallBackListener.timeTo(new int[]{sleepMinutes / 60, sleepMinutes % 60},
                    new int[]{awakeMinutes / 60, awakeMinutes % 60}, hasSet);
        }
    }
}
