/*
 * Dialog that shows a single-date month calendar and reports either the picked date or the string
 * the calendar gives when it changes month. Callers set the highlighted dates, the selected date,
 * the show-today flag and the listeners before the first show, because onCreate reads them once
 * when it builds the DatePicker. showView then sizes the window and shows it. Picking a day hands
 * its string to the listener and closes the dialog.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsalio.campus.R;
import com.calsalio.campus.datepicker.cons.DPMode;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.utils.EasyDateUtils;

import java.util.Date;
import java.util.List;

public class DateSelectDialog extends Dialog {

    private Context context;
    /**
     * Date strings handed to the picker as its highlight list; null or empty leaves the picker's
     * own default.
     */
    private List<String> hasDateTime;
    /**
     * When true, the calendar opens on the current month even if a selected date is set.
     */
    private boolean isShowToday = false;
    private Date selectDate;
    private DatePicker.OnDatePickedListener onDatePickedListener;
    private onDateChangeListener onDateChangeListener;
    private DatePicker picker;

    public interface onDateChangeListener {
        public void onChange(String dateStr);
    }

    public DateSelectDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    public DateSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_date_select, null);
        picker = (DatePicker) view.findViewById(R.id.datePicker);
        picker.setIsTemp(false);
        // Chooses the month to open on: show-today comes first, then the selected date, then
        // today. getMonth's value is passed plus one, so a 0 from getMonth reaches the picker as
        // 1.
        if (isShowToday) {
            picker.setDate(EasyDateUtils.getYear(new Date()),
                    EasyDateUtils.getMonth(new Date()) + 1);
            picker.setTodayDisplay(true);
        } else {
            picker.setTodayDisplay(false);
            if (selectDate != null) {
                picker.setDate(EasyDateUtils.getYear(selectDate),
                        EasyDateUtils.getMonth(selectDate) + 1);
            } else {
                picker.setDate(EasyDateUtils.getYear(new Date()),
                        EasyDateUtils.getMonth(new Date()) + 1);
            }
        }
        // The selected day is marked regardless of the month chosen above, including when
        // show-today is on.
        if (selectDate != null) {
            picker.setDefaultSelectedDay(EasyDateUtils.getYear(selectDate),
                    EasyDateUtils.getMonth(selectDate) + 1,
                    EasyDateUtils.getDayOfMonth(selectDate));
        }
        if (hasDateTime != null && hasDateTime.size() > 0) {
            picker.setHighlightDayList(hasDateTime);
        }
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        // Checked only once, here, so a change listener set after the first show is never
        // installed. The picker's left, right and scroll events all pass their string to the same
        // callback.
        if (onDateChangeListener != null) {
            picker.setOnClickListener(new DatePicker.OnClickListener() {
                @Override
                public void onClickLeft(String leftStr) {
                    onDateChangeListener.onChange(leftStr);
                }

                @Override
                public void onClickRight(String rightStr) {
                    onDateChangeListener.onChange(rightStr);
                }

                @Override
                public void onScollChange(String scoolStr) {
                    onDateChangeListener.onChange(scoolStr);
                }
            });
        }

        // Unlike the change listener, this field is read at pick time, so it may be set or
        // replaced later.
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {

            @Override
            public void onDatePicked(String date) {
                if (onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(date);
                }
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setHasDateTime(List<String> hasDate) {
        this.hasDateTime = hasDate;
    }

    public void setSelectDate(Date date) {
        this.selectDate = date;
    }

    public void setShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    /**
     * Needs picker, which onCreate assigns, so call it only after the dialog has been created or
     * shown. It replaces the highlight list and redraws the month view.
     */
    public void updataHasDate(List<String> hasDate) {
        picker.setHighlightDayList(hasDate);
        picker.mouthViewInvalidate();
    }

    /**
     * Same as showView(false): centred, full width, and closed neither by the back key nor by an
     * outside touch.
     */
    public void showView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        show();
    }

    public void showView(boolean isCancel) {
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setCancelable(isCancel);
        this.setCanceledOnTouchOutside(isCancel);
        show();
    }

    public void setListener(DatePicker.OnDatePickedListener onDatePickedListener,
                            onDateChangeListener onDateChangeListener) {
        this.onDatePickedListener = onDatePickedListener;
        this.onDateChangeListener = onDateChangeListener;
    }
}
