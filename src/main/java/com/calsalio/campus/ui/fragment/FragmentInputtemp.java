/*
 * A screen for entering one body-temperature reading with a date and time and submitting it for
 * the student currently selected. initView binds the views and wires the date dialog and the
 * hour/minute wheel popup, initData fills the wheels and preselects the current time, and
 * initListener hooks the back, submit and mask actions. onCommit checks the three inputs and looks
 * up the student from preferences and cache. It then sends the reading through the presenter, with
 * the shared wait dialog shown until the result or error callback dismisses it.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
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
 * The presenter comes from getPresenter, and the BaseView wait callbacks map onto the static
 * WaittingDialog.
 */
public class FragmentInputtemp extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    /**
     * Root layout of the screen; initListener gives it an empty click listener so taps on blank
     * areas are consumed here.
     */
    RelativeLayout input_temp_layout;
    GuideBar guideBar;

    RelativeLayout dateLayout;
    TextView dateTextView;
    //时间选择
    WheelView hourWheelView;
    /**
     * Fills with "00".."59" in initData, so a list index equals the minute value.
     */
    WheelView minuteWheelView;
    /**
     * Panel holding both wheels and the cancel/confirm buttons, slid in and out by showSeletView
     * and hideSelectView.
     */
    LinearLayout selectLayout;
    /**
     * Overlay shown only while the wheel panel is open; touching it closes the panel.
     */
    View mask;
    TextView btnCancel;
    TextView btnSure;

    RelativeLayout timeLayout;
    TextView timeTextView;
    /**
     * Holds the temperature text that onCommit parses and submits.
     */
    XEditText stepTextView;

    /**
     * Static hint listing the temperature bands.
     */
    TextView tv_tip;

    /**
     * The arguments bundle is empty; nothing is passed in.
     */
    public static FragmentInputtemp newInstance() {

        Bundle args = new Bundle();
        FragmentInputtemp fragment = new FragmentInputtemp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(final @NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on the container passed in rather than on the inflated view, so they
        // must already be attached under it.
        input_temp_layout = (RelativeLayout) container.findViewById(R.id.input_temp_layout);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        dateLayout = (RelativeLayout) container.findViewById(R.id.date_layout);
        dateTextView = (TextView) container.findViewById(R.id.date_textview);

        hourWheelView = (WheelView) container.findViewById(R.id.hour_wheelview);
        minuteWheelView = (WheelView) container.findViewById(R.id.minute_wheelview);

        selectLayout = (LinearLayout) container.findViewById(R.id.selectLayout);
        mask = container.findViewById(R.id.mask);
        btnCancel = (TextView) container.findViewById(R.id.btn_cancel);
        btnSure = (TextView) container.findViewById(R.id.btn_sure);

        timeLayout = (RelativeLayout) container.findViewById(R.id.time_layout);
        timeTextView = (TextView) container.findViewById(R.id.time_textview);
        stepTextView = (XEditText) container.findViewById(R.id.temp_edittext);
        tv_tip = (TextView) container.findViewById(R.id.tv_tip);
        tv_tip.setText("高热>38.5℃,低热37.3∽38.4℃,正常36.0∽37.2℃,偏低34∽36℃");

        // Input limiting on the temperature field is left to XEditText; onCommit separately
        // rejects values below 34.
        stepTextView.setMaxmumFilter(42.0,1);
        stepTextView.setDecimalFilter(1);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both wheels hold zero-padded strings, so this yields e.g. "09:05", the form
                // onCommit later extends with ":00".
                String hour = (String) hourWheelView.getSelectionItem();
                String minite = (String) minuteWheelView.getSelectionItem();
                timeTextView.setText(hour + ":" + minite);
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

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picked dates arrive as "yyyy-MM-dd" strings; an unparseable one is only logged
                // and leaves dateTextView unchanged.
                DateSelectDialog dialog = new DateSelectDialog(getActivity());
                dialog.setShowToday(true);
                dialog.setListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date parseDate = dateFormat.parse(date);
                            EasyDateUtils.addDayOfYear(parseDate, +1);
                            // The parsed date is accepted only if it compares not after the
                            // current instant; otherwise a toast rejects it and the text is kept.
                            if (parseDate.compareTo(new Date()) <= 0) {
                                dateTextView.setText(date);
                            } else {
                                ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
                dialog.showView(true);
            }
        });
    }

    /**
     * Relies on the wheel fields bound in initView.
     */
    @Override
    protected void initData() {
        hourWheelView.setWheelAdapter(new ArrayWheelAdapter<String>(getActivity()));
        hourWheelView.setSkin(WheelView.Skin.Holo);
        hourWheelView.setWheelData(createHours());
        // One style object is configured and then passed to both wheels; its fields are reassigned
        // with the same values before the minute wheel uses it.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);
        hourWheelView.setLoop(false);
        hourWheelView.setWheelSize(5);
        hourWheelView.setStyle(style);
        hourWheelView.setExtraText("时", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));


        minuteWheelView.setWheelAdapter(new ArrayWheelAdapter<String>(getActivity()));
        minuteWheelView.setSkin(WheelView.Skin.Holo);
        minuteWheelView.setWheelData(createMinutes());
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);
        minuteWheelView.setLoop(false);
        minuteWheelView.setWheelSize(5);
        minuteWheelView.setStyle(style);
        minuteWheelView.setExtraText("分", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));

        // Done last, after the data is set, because selection indexes only make sense once the
        // wheel lists exist.
        getCurrentTime();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_temp;
    }

    @Override
    protected void initListener() {

        // An empty listener still makes the root clickable, so touches on it don't fall through to
        // whatever lies beneath this fragment.
        input_temp_layout.setOnClickListener(new View.OnClickListener() {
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
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });

        // Returning true consumes every touch on the mask, blocking the form while the wheel panel
        // is up.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mask.getVisibility() == View.VISIBLE) {
                    hideSelectView();
                }
                return true;
            }
        });
    }

    /**
     * Validates, then submits asynchronously; the wait dialog opened here must be closed on every
     * branch that follows.
     */
    private void onCommit() {
        // All three fields must be non-empty; otherwise a single toast asks for date, time and
        // temperature.
        if ((!TextUtils.isEmpty(dateTextView.getText())) && (!TextUtils.isEmpty(timeTextView.getText())) && !TextUtils.isEmpty(stepTextView.getText())) {
            // Only the lower bound 34 is checked here; e.g. "33.9" is rejected, while "36.5"
            // passes on to submission.
            if(Double.parseDouble(stepTextView.getText().toString())<34){
                ToastUtils.show(getActivity(), "温度区间为34-42");
                return;
            }
            onShowWait(getString(R.string.toast_commit));
            String studentData = SharePreferenceUtils.getInstance().getStudentData();
            Gson gson = new Gson();
            // Student records are stored as a JSON array and parsed with a TypeToken, so the Gson
            // result is a List<Student>.
            List<Student> students = gson.fromJson(studentData, new TypeToken<List<Student>>() {
            }.getType());
            if (students != null) {
                // The cached "student_number" selects which student in the list; without a cached
                // value the first one (index 0) is used.
                Student student = students.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number"));
                // Arguments are the student id as a string, the fixed type 2, the date text, the
                // time with seconds appended ("09:05" becomes "09:05:00") and the trimmed
                // temperature.
                presenter.commitStepAndTemp("" + student.getStudentDataId(), 2, dateTextView.getText().toString(), timeTextView.getText().toString().trim() + ":00", stepTextView.getText().toString().trim()).subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        // If the fragment has been detached, the result is dropped before touching
                        // views or the fragment manager.
                        if (!isAdded()) {
                            return;
                        }
                        onHideWait();
                        ToastUtils.show(getActivity(), getString(R.string.toast_commit_success));
                        getFragmentManager().popBackStack();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        if (FragmentInputtemp.this.isAdded()) {
                            // UI work is reposted through getHandler() rather than run directly in
                            // the error callback.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onHideWait();
                                    // A missing connection gets the generic network message; any
                                    // other failure shows the throwable's own message.
                                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                        ToastUtils.show(getActivity(), FragmentInputtemp.this.getResources().getString(R.string.network_error));
                                    } else {

                                        ToastUtils.show(getActivity(), throwable.getMessage());
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // No stored student list means nothing is sent, so the wait dialog opened above is
                // closed here.
                onHideWait();
            }
        } else {
            ToastUtils.show(getActivity(), "请选择日期 时间和温度");
        }
    }

    @Override
    public void onShowWait(String text) {
        WaittingDialog.showDialog(getActivity(), text, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }


    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }


    /**
     * Produces "00".."23"; index i holds hour i, which getCurrentTime relies on when selecting by
     * hour.
     */
    private ArrayList<String> createHours() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                data.add("0" + i);
            } else {
                data.add("" + i);
            }
        }
        return data;
    }

    private ArrayList<String> createMinutes() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                data.add("0" + i);
            } else {
                data.add("" + i);
            }
        }
        return data;
    }


    private void showSeletView() {
        // The keyboard is hidden first so it doesn't cover the bottom panel when editing the
        // temperature field was in progress.
        closeKeyboard();
        mask.setVisibility(View.VISIBLE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_in_bottom));
        selectLayout.setVisibility(View.VISIBLE);
    }

    private void hideSelectView() {
        mask.setVisibility(View.GONE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_out_bottom));
        // INVISIBLE rather than GONE keeps the panel's layout space while hidden.
        selectLayout.setVisibility(View.INVISIBLE);
    }

    private void closeKeyboard() {

        // peekDecorView returns null until the window's decor exists, so the keyboard is only
        // hidden once there is a window token to use.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Only positions the wheels; timeTextView stays unchanged until the user confirms a selection.
     */
    public void getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // Because list index equals value, 14:05 selects index 14 ("14") and index 5 ("05").
        hourWheelView.setSelection(hour);
        minuteWheelView.setSelection(min);

    }

}
