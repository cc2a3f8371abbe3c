package com.calsalio.campus.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws what a screen adds to the marked days of a LeaveDatePicker. The picker calls drawDecorBG
 * for each marked day of the month on show, before it draws the day's number, so what is drawn
 * here lies under the number.
 */
public class DPDecor {

    /**
     * @param canvas the picker's canvas
     * @param rect   the day's cell
     * @param paint  a paint reset for each call (fill, anti-aliased, text centred)
     * @param date   the day as "yyyy-M-d" (month and day not padded)
     */
    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {
        // The plain decoration adds nothing to the day.
    }
}
