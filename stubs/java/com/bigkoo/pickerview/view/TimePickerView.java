/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here.
 * Written from this app's callers: only the members they use.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * A dialog at the bottom of the screen with year, month and day wheels and 取消 / 确定 buttons. The
 * wheels stay within the builder's date range; 确定 tells the listener the picked date (at 00:00) and
 * closes the dialog, 取消 just closes it. The wheels keep their values between shows.
 */
public class TimePickerView {

    private final TimePickerBuilder mOptions;
    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        Context context = options.context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = textButton(context, "取消", options.cancelColor);
        Button submit = textButton(context, "确定", options.submitColor);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mYear = new NumberPicker(context);
        mMonth = new NumberPicker(context);
        mDay = new NumberPicker(context);
        for (NumberPicker p : new NumberPicker[]{mYear, mMonth, mDay}) {
            p.setWrapSelectorWheel(false);
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels);
        mDialog.setContentView(root);

        Calendar start = options.startDate != null ? options.startDate : yearsFromNow(-100);
        Calendar end = options.endDate != null ? options.endDate : yearsFromNow(100);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        mYear.setMinValue(start.get(Calendar.YEAR));
        mYear.setMaxValue(end.get(Calendar.YEAR));
        mYear.setValue(clamp(date.get(Calendar.YEAR), mYear.getMinValue(), mYear.getMaxValue()));
        NumberPicker.OnValueChangeListener refresh = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        mYear.setOnValueChangedListener(refresh);
        mMonth.setOnValueChangedListener(refresh);
        updateRanges();
        mMonth.setValue(clamp(date.get(Calendar.MONTH) + 1, mMonth.getMinValue(), mMonth.getMaxValue()));
        updateRanges();
        mDay.setValue(clamp(date.get(Calendar.DAY_OF_MONTH), mDay.getMinValue(), mDay.getMaxValue()));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptions.listener != null) {
                    mOptions.listener.onTimeSelect(getSelectedDate().getTime(), null);
                }
                dismiss();
            }
        });
    }

    private static Calendar yearsFromNow(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(v, max));
    }

    private static Button textButton(Context context, String text, int color) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    /** Keeps the month and day wheels inside the range for the chosen year and month. */
    private void updateRanges() {
        Calendar start = mOptions.startDate;
        Calendar end = mOptions.endDate;
        int year = mYear.getValue();
        int minMonth = start != null && year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = end != null && year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        int month = clamp(mMonth.getValue(), minMonth, maxMonth);
        mMonth.setMinValue(minMonth);
        mMonth.setMaxValue(maxMonth);
        mMonth.setValue(month);

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int minDay = start != null && year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = end != null && year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = clamp(mDay.getValue(), minDay, maxDay);
        mDay.setMinValue(minDay);
        mDay.setMaxValue(maxDay);
        mDay.setValue(day);
    }

    /** The date on the wheels, at 00:00. */
    private Calendar getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        return c;
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void dismiss() {
        mDialog.dismiss();
    }
}
