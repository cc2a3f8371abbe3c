/*
 * Shows a month calendar of a student's leave records and opens a record's detail screen when one
 * of its days is picked. The setters for selected date, highlighted days and today display only
 * take effect if called before initView, which reads them once to set up the picker. initView
 * wires the picker and loads the current month through getDateData. Each month loaded through
 * getDateData refills the shared lists leaveList and tmp, and the picker's decoration and pick
 * handler both rely on those two lists staying index-aligned.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.LeaveListBean;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.datepicker.bizs.calendars.DPCManager;
import com.calsalio.campus.datepicker.bizs.decors.DPDecor;
import com.calsalio.campus.datepicker.cons.DPMode;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.datepicker.views.LeaveDatePicker;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * A presenter-backed screen that manages its own wait dialog and fetches one month of leave
 * history per calendar page.
 */
public class FragmentLeaveRecord extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    private LeaveDatePicker picker;
    private DateSelectDialog.onDateChangeListener onDateChangeListener;
    private DatePicker.OnDatePickedListener onDatePickedListener;
    private Date selectDate;
    private boolean isShowToday=false;
    private List<String> hasDateTime;
    private RelativeLayout leave_record_layout;
    private GuideBar guideBar;
    public static FragmentLeaveRecord newInstance() {
        Bundle bundle = new Bundle();
        FragmentLeaveRecord fragmentDateSelect = new FragmentLeaveRecord();
        fragmentDateSelect.setArguments(bundle);
        return fragmentDateSelect;
    }

    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(), message, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date_select;
    }

    @Override
    protected void initData() {
    }
    /**
     * Holds the last month's leave records, in server order; index i here matches index i of tmp.
     */
    List<LeaveListBean> leaveList;
    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        leave_record_layout= (RelativeLayout) container.findViewById(R.id.leave_record_layout);
        guideBar= (GuideBar) container.findViewById(R.id.guideBar);
        picker = (LeaveDatePicker) container.findViewById(R.id.datePicker);
        // When today display is on, the picker always opens on the current month even if a
        // selected date was set; otherwise it opens on the selected date's month, falling back to
        // the current month.
        if(isShowToday){
            picker.setDate(EasyDateUtils.getYear(new Date()), EasyDateUtils.getMonth(new Date()) + 1);
            picker.setTodayDisplay(true);
        }else {
            picker.setTodayDisplay(false);
            if (selectDate != null) {
                picker.setDate(EasyDateUtils.getYear(selectDate), EasyDateUtils.getMonth(selectDate) + 1);
            } else {
                picker.setDate(EasyDateUtils.getYear(new Date()), EasyDateUtils.getMonth(new Date()) + 1);
            }
        }
        // A default selected day is applied whenever a date was given, independent of which month
        // was opened above.
        if (selectDate != null) {
            picker.setDefaultSelectedDay(EasyDateUtils.getYear(selectDate), EasyDateUtils.getMonth(selectDate) + 1,EasyDateUtils.getDayOfMonth(selectDate));
        }
        if (hasDateTime != null && hasDateTime.size() > 0) {
            picker.setHighlightDayList(hasDateTime);
        }
        picker.setFestivalDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setIsTemp(false);
        picker.setOnClickListener(new LeaveDatePicker.OnClickListener() {
            @Override
            public void onClickLeft(String date) {
                // Each page change hides any wait dialog still showing before getDateData shows a
                // new one for the newly displayed month.
                onHideWait();
                getDateData(date);
            }
            @Override
            public void onClickRight(String date) {
                onHideWait();
                getDateData(date);
            }
            @Override
            public void onScollChange(String date) {
                onHideWait();
                getDateData(date);
            }
        });
        picker.setOnDatePickedListener(new LeaveDatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                if (onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(date);
                }
            }
        });
        picker.setOnDatePickedListener(new LeaveDatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Re-formatting the parsed day zero-pads it so it can be compared with the strings
                // stored in tmp; if parsing fails the original string is compared as is.
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    String format = simple.format(simple.parse(date));
                    date=format;
                } catch (Exception ex) {
                }
                // Because tmp was filled from leaveList in the same order, a match at i identifies
                // leaveList.get(i); the loop does not stop, so every record on that day opens a
                // detail screen.
                for(int i=0;i<tmp.size();i++){
                    if(tmp.get(i).equals(date)){
                        FragmentManagerHelper.getInstance().addFragment(FragmentLeaveRecord.this,FragmentLeaveRecordDetail.newInstance(leaveList.get(i).getLeaveId()),FragmentLeaveRecordDetail.class.getCanonicalName());

                    }
                }

            }
        });
        // The first load uses the year-month label built the same way the pattern in getDateData
        // expects it.
        Date anotherDate = new Date();
        String dateForm = EasyDateUtils.getYear(anotherDate) + "年" + (EasyDateUtils.getMonth(anotherDate) + 1) + "月";
        getDateData(dateForm);
    }

    /**
     * Dates of the currently loaded leave records, rebuilt on every load and read by both the draw
     * decoration and the pick handler.
     */
    List<String> tmp=new ArrayList<String>();
    boolean isFirst=true;
    @Override
    protected void initListener() {
        // Setting a listener makes the root clickable, so touches end here instead of reaching
        // views underneath.
        leave_record_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

    }
    /**
     * Stores callbacks from the host; onDatePickedListener is only forwarded by the picker
     * listener set up in initView.
     */
    public void setListener(DatePicker.OnDatePickedListener listener1, DateSelectDialog.onDateChangeListener listener2) {
        onDatePickedListener = listener1;
        onDateChangeListener = listener2;
    }
    /**
     * Needs the picker, so it only works after initView has run; the month view is invalidated so
     * new highlights redraw at once.
     */
    public void updataHasDate(final List<String> dateList){
        picker.setHighlightDayList(dateList);
        picker.mouthViewInvalidate();
    }
    public void setHasDateTime(List<String> dateList) {
        hasDateTime = dateList;
    }
    public void setSelectDate(Date date) {
        this.selectDate = date;
    }
    public void setShowToday(boolean showToday){
        this.isShowToday=showToday;
    }
    /**
     * Loads leave history for the month named by date, whose text must match the year-month
     * pattern used here.
     */
    public void getDateData(String date) {
        onShowWait("正在加载");
        SimpleDateFormat simple = new SimpleDateFormat("yyyy年MM月");
        Date leaveDate = null;
        try {
            // On a parse error leaveDate stays null and the request is still sent with it.
            leaveDate = simple.parse(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        SharePreferenceUtils utils=SharePreferenceUtils.getInstance();
        String json = utils.getStudentData();
        // The stored student list is parsed from JSON in preferences on every call.
        List<Student> list=new Gson().fromJson(json,(new TypeToken<List<Student>>() {}).getType());
        Object obj = CacheManager.getInstance().getCache().getAsObject("student_number");
        // The cached student index chooses which student's records are loaded; with no cached
        // value the first student is used.
        Student userInfo = list.get(obj == null ? 0 : (int) obj);
        presenter.leaveHistory(""+userInfo.getStudentDataId(),leaveDate)
                .subscribe(new Action1<ApiResult<List<LeaveListBean>>>() {
                    @Override
                    public void call(ApiResult<List<LeaveListBean>> data) {
                        onHideWait();
                         leaveList=data.getData();
                        // Decor backgrounds are cleared while tmp still holds the previous month's
                        // dates, so this must come before tmp.clear().
                        DPCManager.getInstance().setNullDecorBG(tmp);
                        tmp.clear();
                        picker.setSelectData(tmp);
                        for (int i = 0; i < leaveList.size(); i++) {
                            tmp.add(leaveList.get(i).getDate());
                        }
                        // tmp is rebuilt from leaveList in order, keeping each index pointing at
                        // the same record.
                        picker.setSelectData(tmp);
                        for (int i = 0; i < tmp.size(); i++) {

                        }

                        DPCManager.getInstance().setDecorBG(tmp);
                        onHideWait();
                        // A new decoration is installed per load; it reads leaveList and tmp when
                        // it draws, so it always uses the latest month.
                        picker.setDPDecor(new DPDecor() {
                            @Override
                            public void drawDecorBG(Canvas canvas, Rect rect, Paint mPaint, String date) {
                                mPaint.setTextSize(35);
                                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    String format = simple.format(simple.parse(date));
                                    date=format;
                                }  catch (Exception ex) {
                                }
                                // For a drawn day that matches a record, type 0 gets one label in
                                // one color and any other type gets the other label in a second
                                // color.
                                if(leaveList.size()>0){
                                    for (int i=0;i<tmp.size();i++){
                                        if(date.equals(tmp.get(i))){
                                            if(leaveList.get(i).getLeaveType()==0){
                                                // getResources needs the fragment to be attached, so
                                                // the label is skipped if drawing happens after
                                                // detaching.
                                                if(isAdded()){
                                                    mPaint.setColor(getResources().getColor(R.color.color_09a2fa));
                                                    canvas.drawText("事假", rect.centerX(), rect.bottom, mPaint);
                                                }
                                            }else {
                                                if(isAdded()){
                                                    mPaint.setColor(getResources().getColor(R.color.color_f8537b));
                                                    canvas.drawText("病假", rect.centerX(), rect.bottom, mPaint);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The base decoration still draws after the label, using the
                                // normalized date string.
                                super.drawDecorBG(canvas, rect, mPaint, date);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures also dismiss the dialog and show the error message as a toast.
                        onHideWait();
                        ToastUtils.show(getActivity(), throwable.getMessage());
                    }
                });
    }
    public interface onDateChangeListener {
        void onChange(String dateStr);
    }
}
