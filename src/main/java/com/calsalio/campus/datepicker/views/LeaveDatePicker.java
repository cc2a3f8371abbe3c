package com.calsalio.campus.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.calsalio.campus.datepicker.bizs.calendars.DPCManager;
import com.calsalio.campus.datepicker.bizs.decors.DPDecor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The month calendar of the leave, sleep and temperature records: besides what DatePicker shows,
 * a screen marks days (setSelectData, or DPCManager.setDecorBG) and its DPDecor draws under the
 * number of each marked day of the month on show.
 */
public class LeaveDatePicker extends DatePicker {
    private boolean isLeave = true;
    private List<String> selectData;
    private DPDecor decor;
    private final Set<Integer> marked = new HashSet<>();

    public LeaveDatePicker(Context context) {
        super(context);
    }

    public LeaveDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A leave calendar (the default) keeps its numbers in the upper part of the cells, leaving the
     * bottom for the label a decoration writes there; otherwise the numbers sit in the middle.
     */
    public void setIsLeave(boolean isLeave) {
        this.isLeave = isLeave;
        mouthViewInvalidate();
    }

    /**
     * The marked days, "yyyy-MM-dd". The list is kept, not copied: days the screen adds to it later
     * are marked at the next redraw.
     */
    public void setSelectData(List<String> selectData) {
        this.selectData = selectData;
        mouthViewInvalidate();
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        mouthViewInvalidate();
    }

    @Override
    protected void onDrawMonth() {
        marked.clear();
        if (selectData != null) {
            for (String day : selectData) {
                marked.add(DPCManager.dayKey(day));
            }
        }
    }

    @Override
    protected void drawDayBackground(Canvas canvas, Rect cell, Paint paint, int year, int month, int day) {
        if (decor == null) return;
        if (marked.contains(year * 10000 + month * 100 + day) || DPCManager.getInstance().isDecorBG(year, month, day)) {
            decor.drawDecorBG(canvas, cell, paint, year + "-" + month + "-" + day);
        }
    }

    @Override
    protected float dayCenterY(Rect cell) {
        return isLeave ? cell.top + cell.height() * 0.38f : super.dayCenterY(cell);
    }
}
