/*
 * A screen for entering a step count by hand, with a date and a time, and sending it through
 * InputPresenterIml. The date comes from a DateSelectDialog and is refused if it falls after the
 * current moment. The time comes from two wheel pickers in a bottom panel that slides in over a
 * touch-blocking mask. On commit, the three fields are checked, the current Student is read from
 * saved JSON, and the presenter call's result either pops the fragment or shows an error toast.
 * The wheels must be filled in initData before getCurrentTime selects items by index.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.datepicker.views.DatePicker;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.DensityUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.utils.XEditText;
import com.calsalio.campus.widget.DateSelectDialog;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * Serves as the BaseView for its presenter, showing and hiding the wait dialog around the
 * submission.
 */
public class FragmentInputstep extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    GuideBar guideBar;
    RelativeLayout dateLayout;
    TextView dateTextView;
    RelativeLayout timeLayout;
    TextView timeTextView;
    XEditText stepTextView;

    /**
     * In both wheels the item index equals the value it shows, which getCurrentTime and the
     * confirm button rely on.
     */
    WheelView hourWheelView;
    WheelView minuteWheelView;

    /**
     * The mask is made visible only while selectLayout is shown, and both are hidden together.
     */
    TextView btnCancel;
    TextView btnSure;
    LinearLayout selectLayout;
    View mask;

    /**
     * The argument bundle is empty, and the shown code reads no arguments from it.
     */
    public static FragmentInputstep newInstance(){
        Bundle bundle = new Bundle();
        FragmentInputstep argumentFragment = new FragmentInputstep();
        argumentFragment.setArguments(bundle);
        return  argumentFragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_step;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Views are looked up in container, so these ids must be present under it or the fields
        // stay null and later calls fail.
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        dateLayout = (RelativeLayout) container.findViewById(R.id.date_layout);
        dateTextView = (TextView) container.findViewById(R.id.date_textview);
        hourWheelView = (WheelView) container.findViewById(R.id.hour_wheelview);
        minuteWheelView = (WheelView) container.findViewById(R.id.minute_wheelview);
        selectLayout = (LinearLayout) container.findViewById(R.id.selectLayout);
        mask = container.findViewById(R.id.mask);
        timeLayout = (RelativeLayout) container.findViewById(R.id.time_layout);
        timeTextView = (TextView) container.findViewById(R.id.time_textview);
        btnCancel = (TextView) container.findViewById(R.id.btn_cancel);
        btnSure = (TextView) container.findViewById(R.id.btn_sure);
        stepTextView = (XEditText) container.findViewById(R.id.step_edittext);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hour = (String) hourWheelView.getSelectionItem();
                String minutes = (String) minuteWheelView.getSelectionItem();
                // Joins the two zero-padded labels, for example "08" and "05" give "08:05", and
                // onCommit later appends ":00".
                timeTextView.setText(hour+":"+minutes);
                hideSelectView();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              hideSelectView();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showSeletView();
            }
        });

        // A new dialog is built on each tap, so no picker state carries over between openings.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dateSelectDialog = new DateSelectDialog(getActivity());
                dateSelectDialog.setShowToday(true);
                dateSelectDialog.setListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String dateStr) {
                        // Assumes the picker hands back "yyyy-MM-dd" text, such as "2020-03-07".
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = simpleDateFormat.parse(dateStr);
                            EasyDateUtils.addDayOfYear(date, 1);
                            // A date after the current instant shows a toast and keeps the
                            // previous text, so a future day is never entered.
                            if(date.compareTo(new Date())>0){
                                ToastUtils.show(getActivity(),getString(R.string.toast_no_select_feature));
                            }else {
                                dateTextView.setText(dateStr);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
                dateSelectDialog.showView(true);



            }
        });

        stepTextView.setIntergerFilter(1);
        stepTextView.setMaxmumFilter(100000, 0);
    }

    @Override
    protected void initData() {
        // Same setup as the minute wheel below, with 24 items instead of 60.
        hourWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity())); // 文本数据源
        hourWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        hourWheelView.setWheelData(createHours());  // 数据集合

        WheelView.WheelViewStyle hourWheelViewStyle = new WheelView.WheelViewStyle();
        hourWheelViewStyle.holoBorderColor=getResources().getColor(R.color.item_line);
        hourWheelViewStyle.holoBorderWidth= DensityUtils.dip2px(getActivity(),0.33f);
        hourWheelViewStyle.selectedTextColor =getResources().getColor(R.color.C5);
        hourWheelViewStyle.textColor =getResources().getColor(R.color.C9A);

        hourWheelView.setLoop(false);
        hourWheelView.setWheelSize(5);
        hourWheelView.setStyle(hourWheelViewStyle);
        // Draws the unit label "时" beside the wheel using the selected-text color.
        hourWheelView.setExtraText("时",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));


        minuteWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity())); // 文本数据源
        minuteWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        minuteWheelView.setWheelData(createMinutes());  // 数据集合

        WheelView.WheelViewStyle minuteWheelViewStyle = new WheelView.WheelViewStyle();
        minuteWheelViewStyle.holoBorderColor=getResources().getColor(R.color.item_line);
        minuteWheelViewStyle.holoBorderWidth= DensityUtils.dip2px(getActivity(),0.33f);
        minuteWheelViewStyle.selectedTextColor =getResources().getColor(R.color.C5);
        minuteWheelViewStyle.textColor =getResources().getColor(R.color.C9A);

        minuteWheelView.setLoop(false);
        minuteWheelView.setWheelSize(5);
        minuteWheelView.setStyle(minuteWheelViewStyle);
        minuteWheelView.setExtraText("分",getResources().getColor(R.color.C5),DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));

        //自动设置为当前时间
        getCurrentTime();
    }

    @Override
    protected void initListener() {

        // The back button only pops the back stack, so unsubmitted input is dropped.
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });

        // Returning true consumes every touch on the mask, so views behind it do not react while
        // the panel is open.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mask.getVisibility() == View.VISIBLE){
                    hideSelectView();
                }
                return true;
            }
        });
    }

    /**
     * Sends one manual step entry, with its date, time and count, for the selected student.
     */
    private void onCommit() {
       // All three fields must be non-empty, and otherwise a toast is shown and nothing is sent.
       if(TextUtils.isEmpty(dateTextView.getText()) || TextUtils.isEmpty(timeTextView.getText()) || TextUtils.isEmpty(stepTextView.getText())){
           ToastUtils.show(getActivity(),"请选择日期 时间和步数");
           return;
       }

       // The wait dialog is shown first, so each path below must hide it, including when no
       // student list is stored.
       onShowWait(getString(R.string.toast_commit));
        String studentString = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        // A null or empty stored string makes fromJson return null, which leads to the else
        // branch.
        List<Student> students = gson.fromJson(studentString, new TypeToken<List<Student>>() {
        }.getType());
        if (students != null) {
            // Uses the cached "student_number" as a list index, defaulting to 0. An empty list or
            // an index past its end makes get throw.
            Student student  = students.get(CacheManager.getInstance().getCache().getAsObject("student_number")==null?0:(int)CacheManager.getInstance().getCache().getAsObject("student_number"));
            // Passes the id as text, a fixed 1, the date text, the time with seconds added
            // ("08:05" becomes "08:05:00"), and the trimmed step count.
            presenter.commitStepAndTemp(student.getStudentDataId()+"", 1,dateTextView.getText().toString(),timeTextView.getText().toString().trim()+":00",stepTextView.getText().toString().trim()). subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> response) {
                    onHideWait();
                    ToastUtils.show(getActivity(), getString(R.string.toast_commit_success));
                    // On success the fragment removes itself, returning to the previous screen.
                    getFragmentManager().popBackStack();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {
                    // UI work runs only if the fragment is not detached, and it is posted through
                    // the base class handler.
                    if(!FragmentInputstep.this.isDetached()){
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onHideWait();
                                // With no network a fixed message is shown. Otherwise the
                                // throwable's own message is shown, which may be null.
                                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                    ToastUtils.show(getActivity(), getResources().getString(R.string.network_error));
                                } else {
                                    ToastUtils.show(getActivity(), throwable.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without a student list nothing is sent, and the dialog is only closed.
            onHideWait();
        }
    }

    @Override
    public void onShowWait(String text) {
        // All waiting UI goes through the static WaittingDialog, so one dismiss call closes it.
        WaittingDialog.showDialog(getActivity(), text, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        // A new presenter is created on each call.
        return new InputPresenterIml();
    }

    /**
     * Builds the labels "00" to "23". The index of each entry is its hour, so setSelection(hour)
     * lands on the matching label.
     */
    private ArrayList createHours() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Pads single digits to two characters, for example 7 becomes "07" while 15 stays
            // "15".
            if(i<10){
                list.add("0"+i);
            }else {
                list.add(i + "");
            }
        }
        return list;
    }

    /**
     * Builds the labels "00" to "59" in the same way, with the index equal to the minute.
     */
    private ArrayList createMinutes() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if(i<10){
                list.add("0"+i);
            }else {
                list.add(i + "");
            }
        }
        return list;
    }

    /**
     * Closes the keyboard first, so the step field's soft keyboard does not stay open over the
     * sliding panel.
     */
    private void showSeletView() {
        closeKeyboard();
        mask.setVisibility(View.VISIBLE);
        // The animation starts before the panel becomes visible, so it plays from the first frame.
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_bottom));
        selectLayout.setVisibility(View.VISIBLE);
    }

    private void hideSelectView() {
        mask.setVisibility(View.GONE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_bottom));
        // INVISIBLE keeps the panel's layout space, while the mask is removed entirely with GONE.
        selectLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // peekDecorView can return null before the window's decor exists, and then there is no
        // token to hide the keyboard with.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }


    /**
     * Selects the device's current hour and minute, for example 09:05 selects index 9 ("09") and
     * index 5 ("05"). It needs the wheel data already set and does not change timeTextView.
     */
    public void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        hourWheelView.setSelection(hour);
        minuteWheelView.setSelection(minute);
    }
}
