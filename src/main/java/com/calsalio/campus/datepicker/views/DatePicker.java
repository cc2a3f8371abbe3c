package com.calsalio.campus.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.datepicker.bizs.calendars.DPCManager;
import com.calsalio.campus.datepicker.bizs.languages.CN;
import com.calsalio.campus.datepicker.bizs.languages.DPLManager;
import com.calsalio.campus.datepicker.cons.DPMode;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A month calendar: a title with the month and arrows to the months before and after, a row of
 * week days (Sunday first) and six rows of days. A horizontal swipe over the days also turns the
 * month. In DPMode.SINGLE a tap on a day of the month on show picks it.
 * <p>
 * Months are 1 to 12 everywhere. The month listener gets the month on show as "yyyy年M月" (month
 * not padded), the picked day comes as "yyyy-MM-dd".
 */
public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /**
     * Told the month now on show after the left arrow, the right arrow or a swipe turned it.
     */
    public interface OnClickListener {
        void onClickLeft(String date);

        void onClickRight(String date);

        void onScollChange(String date);
    }

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFCCCCCC;
    private static final int COLOR_ACCENT = 0xFF09A2FA;
    private static final int COLOR_HOLIDAY = 0xFFF8537B;
    private static final int ROWS = 6;

    /** Festivals on fixed days, month * 100 + day, with their names. */
    private static final int[] FESTIVAL_DAYS = {101, 308, 501, 601, 910, 1001, 1225};
    private static final String[] FESTIVAL_NAMES = {"元旦", "妇女节", "劳动节", "儿童节", "教师节", "国庆节", "圣诞节"};

    private final DPLManager language = DPLManager.getInstance();
    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private MonthView monthView;

    private int year;
    private int month;
    private int selectedYear, selectedMonth, selectedDay;
    private DPMode mode = DPMode.NONE;
    private boolean todayDisplay = true;
    private boolean festivalDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    private boolean isTemp = false;
    private final Set<Integer> highlightDays = new HashSet<>();

    private OnDatePickedListener onDatePickedListener;
    private OnClickListener onClickListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        leftView = arrow(context, "<");
        rightView = arrow(context, ">");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(COLOR_TEXT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleBar.addView(leftView, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        titleBar.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titleBar.addView(rightView, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        for (String week : language.titleWeek()) {
            TextView weekView = new TextView(context);
            weekView.setGravity(Gravity.CENTER);
            weekView.setTextColor(COLOR_OTHER_MONTH);
            weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekView.setText(week);
            weekBar.addView(weekView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(28)));

        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnMonth(-1);
                if (onClickListener != null) onClickListener.onClickLeft(getMonthText());
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnMonth(1);
                if (onClickListener != null) onClickListener.onClickRight(getMonthText());
            }
        });
        updateTitle();
    }

    private TextView arrow(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(COLOR_ACCENT);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setText(text);
        return view;
    }

    /**
     * Without a fixed height the calendar takes room for six rows of 44dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int natural = dp(44) + dp(28) + ROWS * dp(44) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                natural = Math.min(natural, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(natural, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shows the given month (1 to 12) of the given year.
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        turnMonth(0);
    }

    public void setMode(DPMode mode) {
        this.mode = mode == null ? DPMode.NONE : mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        this.onDatePickedListener = onDatePickedListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Today's number in the accent colour. */
    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        monthView.invalidate();
    }

    /** Names of the festivals on fixed days under their numbers. */
    public void setFestivalDisplay(boolean festivalDisplay) {
        this.festivalDisplay = festivalDisplay;
        monthView.invalidate();
    }

    /** Saturdays and Sundays in the holiday colour. */
    public void setHolidayDisplay(boolean holidayDisplay) {
        this.holidayDisplay = holidayDisplay;
        monthView.invalidate();
    }

    /** The days of the months before and after, greyed, in the leading and trailing cells. */
    public void setDeferredDisplay(boolean deferredDisplay) {
        this.deferredDisplay = deferredDisplay;
        monthView.invalidate();
    }

    /**
     * A temperature calendar only shows its marks: taps on days pick nothing.
     */
    public void setIsTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    /**
     * Selects the day (month 1 to 12) without reporting it; it is ringed whenever its month is on
     * show.
     */
    public void setDefaultSelectedDay(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        monthView.invalidate();
    }

    /**
     * The days that have data, each shown with a dot; dates as "yyyy-MM-dd" (padding and any
     * time after the day do not matter). A later call replaces the earlier list.
     */
    public void setHighlightDayList(List<String> days) {
        highlightDays.clear();
        if (days != null) {
            for (String day : days) {
                int key = DPCManager.dayKey(day);
                if (key > 0) highlightDays.add(key);
            }
        }
        monthView.invalidate();
    }

    /** Redraws the days, after the marks behind them changed. */
    public void mouthViewInvalidate() {
        monthView.invalidate();
    }

    /**
     * The title and the month text of the listener: the month on show as "yyyy年M月".
     */
    private String getMonthText() {
        return year + "年" + month + "月";
    }

    private void turnMonth(int delta) {
        int index = year * 12 + (month - 1) + delta;
        year = Math.floorDiv(index, 12);
        month = Math.floorMod(index, 12) + 1;
        updateTitle();
        monthView.invalidate();
    }

    private void updateTitle() {
        String yearText = year > 0 ? String.valueOf(year) : language.titleBC() + (1 - year);
        String monthText = language.titleMonth()[month - 1];
        titleView.setText(language instanceof CN ? yearText + "年" + monthText : monthText + " " + yearText);
    }

    private void pick(int day) {
        if (mode != DPMode.SINGLE || isTemp) return;
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        monthView.invalidate();
        if (onDatePickedListener != null) {
            onDatePickedListener.onDatePicked(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        }
    }

    /**
     * Called once before the days of a month are drawn.
     */
    protected void onDrawMonth() {
    }

    /**
     * Draws under a day's number of the month on show; the plain calendar draws nothing there.
     *
     * @param paint reset for each day: fill, anti-aliased, text centred
     */
    protected void drawDayBackground(Canvas canvas, Rect cell, Paint paint, int year, int month, int day) {
    }

    /** Where the middle of a day's number lies in its cell. */
    protected float dayCenterY(Rect cell) {
        return cell.exactCenterY();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * The six rows of days of the month on show.
     */
    private class MonthView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect cell = new Rect();
        private final GestureDetector detector;

        MonthView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int day = dayAt(e.getX(), e.getY());
                    if (day > 0) pick(day);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 == null) return false;
                    float dx = e2.getX() - e1.getX();
                    if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < dp(40)) {
                        return false;
                    }
                    // A swipe to the left brings the next month, to the right the month before.
                    turnMonth(dx < 0 ? 1 : -1);
                    if (onClickListener != null) onClickListener.onScollChange(getMonthText());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event) || super.onTouchEvent(event);
        }

        /** Offset of the 1st in the first row (0 = Sunday). */
        private int firstOffset() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int daysOf(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /** The day of the month on show under the point, or -1 outside its days. */
        private int dayAt(float x, float y) {
            if (getWidth() == 0 || getHeight() == 0) return -1;
            int column = (int) (x / (getWidth() / 7f));
            int row = (int) (y / (getHeight() / (float) ROWS));
            if (column < 0 || column > 6 || row < 0 || row >= ROWS) return -1;
            int day = row * 7 + column - firstOffset() + 1;
            return day >= 1 && day <= daysOf(year, month) ? day : -1;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            float cellHeight = getHeight() / (float) ROWS;
            if (cellWidth <= 0 || cellHeight <= 0) return;
            onDrawMonth();
            int offset = firstOffset();
            int days = daysOf(year, month);
            int daysBefore = daysOf(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            Calendar today = Calendar.getInstance();
            boolean todayInMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
            float textSize = Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    getResources().getDisplayMetrics()), cellHeight * 0.45f);

            for (int i = 0; i < ROWS * 7; i++) {
                int column = i % 7;
                int row = i / 7;
                cell.set(Math.round(column * cellWidth), Math.round(row * cellHeight),
                        Math.round((column + 1) * cellWidth), Math.round((row + 1) * cellHeight));
                int day = i - offset + 1;
                float centerX = cell.exactCenterX();
                if (day < 1 || day > days) {
                    if (deferredDisplay) {
                        int otherDay = day < 1 ? daysBefore + day : day - days;
                        drawNumber(canvas, otherDay, centerX, dayCenterY(cell), textSize, COLOR_OTHER_MONTH, false);
                    }
                    continue;
                }

                decorPaint.reset();
                decorPaint.setAntiAlias(true);
                decorPaint.setStyle(Paint.Style.FILL);
                decorPaint.setTextAlign(Paint.Align.CENTER);
                decorPaint.setTextSize(textSize * 0.75f);
                decorPaint.setColor(COLOR_TEXT);
                drawDayBackground(canvas, cell, decorPaint, year, month, day);

                float centerY = dayCenterY(cell);
                if (selectedYear == year && selectedMonth == month && selectedDay == day) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(1.5f));
                    paint.setColor(COLOR_ACCENT);
                    canvas.drawCircle(centerX, centerY, Math.min(cellWidth, cellHeight) * 0.42f, paint);
                    paint.setStyle(Paint.Style.FILL);
                }

                boolean isToday = todayDisplay && todayInMonth && today.get(Calendar.DAY_OF_MONTH) == day;
                int color = COLOR_TEXT;
                if (isToday) {
                    color = COLOR_ACCENT;
                } else if (holidayDisplay && (column == 0 || column == 6)) {
                    color = COLOR_HOLIDAY;
                }
                drawNumber(canvas, day, centerX, centerY, textSize, color, isToday);

                if (highlightDays.contains(year * 10000 + month * 100 + day)) {
                    paint.setColor(COLOR_ACCENT);
                    canvas.drawCircle(centerX, centerY + textSize * 0.75f, dp(2), paint);
                }
                if (festivalDisplay) {
                    String festival = festivalOf(month * 100 + day);
                    if (festival != null) {
                        paint.setTypeface(Typeface.DEFAULT);
                        paint.setTextSize(textSize * 0.55f);
                        paint.setColor(COLOR_HOLIDAY);
                        canvas.drawText(festival, centerX, centerY + textSize * 1.1f, paint);
                    }
                }
            }
        }

        private void drawNumber(Canvas canvas, int day, float centerX, float centerY, float textSize, int color, boolean bold) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setTextSize(textSize);
            paint.setColor(color);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(String.valueOf(day), centerX, centerY - (metrics.ascent + metrics.descent) / 2, paint);
        }

        private String festivalOf(int monthDay) {
            for (int i = 0; i < FESTIVAL_DAYS.length; i++) {
                if (FESTIVAL_DAYS[i] == monthDay) return FESTIVAL_NAMES[i];
            }
            return null;
        }
    }
}
