package com.calsalio.campus.datepicker.views;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.datepicker.bizs.calendars.DPCManager;
import com.calsalio.campus.datepicker.bizs.decors.DPDecor;
import com.calsalio.campus.datepicker.cons.DPMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The records' calendar pages left and right across a year's end, telling the new month, and its
 * decoration draws under exactly the marked days of the month on show.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveDatePickerTest {
    private static final List<String> MANAGER_DAYS = asList("2025-01-20");

    @After
    public void unmark() {
        DPCManager.getInstance().setNullDecorBG(MANAGER_DAYS);
    }

    @Test
    public void pagesLeftAndRightAndDecoratesTheMarkedDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeaveDatePicker picker = new LeaveDatePicker(activity);
        activity.setContentView(picker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        picker.setDate(2024, 12);
        picker.setMode(DPMode.SINGLE);
        picker.setIsLeave(false);
        // The screens fill the list after handing it over.
        List<String> marked = new ArrayList<>();
        picker.setSelectData(marked);
        marked.add("2025-01-06");
        DPCManager.getInstance().setDecorBG(MANAGER_DAYS);
        final List<String> decorated = new ArrayList<>();
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint, String date) {
                decorated.add(date);
                super.drawDecorBG(canvas, rect, paint, date);
            }
        });
        final List<String> months = new ArrayList<>();
        picker.setOnClickListener(new LeaveDatePicker.OnClickListener() {
            @Override
            public void onClickLeft(String date) {
                months.add("left " + date);
            }

            @Override
            public void onClickRight(String date) {
                months.add("right " + date);
            }

            @Override
            public void onScollChange(String date) {
                months.add("swipe " + date);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup titleBar = (ViewGroup) picker.getChildAt(0);
        View days = picker.getChildAt(2);
        assertTrue(days.getHeight() > 0);

        titleBar.getChildAt(2).performClick();
        draw(days);
        assertEquals(asList("2025-1-6", "2025-1-20"), decorated);

        decorated.clear();
        titleBar.getChildAt(0).performClick();
        draw(days);
        assertEquals(asList(), decorated);
        assertEquals(asList("right 2025年1月", "left 2024年12月"), months);
    }

    private static void draw(View days) {
        Bitmap bitmap = Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888);
        days.draw(new Canvas(bitmap));
    }
}
