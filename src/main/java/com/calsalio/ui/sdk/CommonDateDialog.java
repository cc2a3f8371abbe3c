package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog for picking a date. Months are counted from 1 both ways: {@link #setDate} takes
 * 1990, 1, 1 for 1 January 1990 and {@code onDateSelect} reports it the same way. Cancel closes
 * the dialog; confirm reports the date and leaves closing to the callback (without one it just
 * closes).
 */
public class CommonDateDialog extends BaseAbstractDialog {

    /**
     * Told the picked date on confirm. The every-day and repeat calls belong to date dialogs
     * that offer those switches; this one offers neither, so it never makes them.
     */
    public interface onDateSelectCallBack {
        void onDateSelect(int year, int month, int date);

        void onDateEveryDayClick(boolean b);

        void onDateRepeatClick(boolean b);
    }

    private final DatePicker mDatePicker;
    private onDateSelectCallBack mCallBack;

    public CommonDateDialog(Context context) {
        super(context, false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(panel());

        mDatePicker = new DatePicker(context);
        root.addView(mDatePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(divider(true));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context.getText(android.R.string.cancel), Color.DKGRAY);
        TextView confirm = button(context.getText(android.R.string.ok), 0xFF2196F3);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(divider(false));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatePicker.clearFocus();
                if (mCallBack != null) {
                    mCallBack.onDateSelect(mDatePicker.getYear(), mDatePicker.getMonth() + 1,
                            mDatePicker.getDayOfMonth());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Shows the date in the picker; the month counts from 1.
     */
    public void setDate(int year, int month, int day) {
        mDatePicker.updateDate(year, month - 1, day);
    }

    public void setOnDateSelectCallBack(onDateSelectCallBack callBack) {
        this.mCallBack = callBack;
    }
}
