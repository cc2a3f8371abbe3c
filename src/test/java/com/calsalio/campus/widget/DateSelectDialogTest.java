package com.calsalio.campus.widget;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.R;
import com.calsalio.campus.datepicker.views.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The day dialog the record screens open: its month calendar turns by the arrows and by a swipe,
 * telling each month as "yyyy年M月", and a tapped day comes back as "yyyy-MM-dd" and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSelectDialogTest {

    @Test
    public void monthsTurnAndAPickedDayComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateSelectDialog dialog = new DateSelectDialog(activity);
        dialog.setSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-15"));
        final List<String> months = new ArrayList<>();
        final List<String> picked = new ArrayList<>();
        dialog.setListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                picked.add(date);
            }
        }, new DateSelectDialog.onDateChangeListener() {
            @Override
            public void onChange(String dateStr) {
                months.add(dateStr);
            }
        });
        dialog.showView(true);
        shadowOf(Looper.getMainLooper()).idle();

        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker);
        ViewGroup titleBar = (ViewGroup) picker.getChildAt(0);
        View days = picker.getChildAt(2);
        assertTrue(days.getWidth() > 0 && days.getHeight() > 0);

        titleBar.getChildAt(2).performClick();
        titleBar.getChildAt(0).performClick();
        titleBar.getChildAt(0).performClick();
        swipe(days, 0.8f, 0.2f);
        assertEquals(asList("2024年6月", "2024年5月", "2024年4月", "2024年5月"), months);

        // 1 May 2024 is a Wednesday, so the 15th lies in the third row, fourth column.
        tap(days, 3, 2);
        assertEquals(asList("2024-05-15"), picked);
        assertFalse(dialog.isShowing());
    }

    private static void tap(View days, int column, int row) {
        float x = (column + 0.5f) * days.getWidth() / 7f;
        float y = (row + 0.5f) * days.getHeight() / 6f;
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void swipe(View days, float from, float to) {
        float width = days.getWidth();
        float y = days.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * width, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2 * width, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to * width, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to * width, y, 0));
    }
}
