/*
 * Runs the screen where a student files a leave request. Four wheels pick year, month, day and
 * half-day for the start or the end, and each confirmation recomputes the day count shown in
 * leave_sum_tv. Picked photos are halved in size and uploaded through CropApi; their returned URLs
 * go into list, and their local paths go into bigList for previews. Illness cases chosen in
 * FragmentCase come back as an EventBus event and fill leaveDisease. The submit button validates
 * the form, looks up the current student, sends everything through the presenter's askForLeave,
 * and then opens FragmentLeaveRecord.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.BackHandledInterface;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.OnDeleteItemClick;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.LeaveGridViewAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.CaseBean;
import com.calsalio.campus.bean.EventCompressPhotos;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.presenter.iml.CropApi;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.MyGridView;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.BackHandlerHelper;
import com.calsalio.campus.utils.CompressUtils;
import com.calsalio.campus.utils.CreateFileUtil;
import com.calsalio.campus.utils.DensityUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.PicturePickUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.SelectPhote.AddPhotoActivity;
import com.calsalio.campus.widget.SelectPhote.PhotoAddAdapter;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 请假
 */
public class FragmentLeave extends BasePresenterFragment<InputPresenterIml> implements BaseView, View.OnTouchListener, AdapterView.OnItemClickListener, OnDeleteItemClick,BackHandledInterface {
    private EditText mEditText;
    private Button submit_button;
    private RadioButton thingRadioButton, illnessRadioButton;
    private MyGridView add_case_gridview;
    private int mId = 0;
    private LeaveGridViewAdapter gvAdapter;
    /**
     * Server URLs of uploaded photos. Once a photo has been added, a trailing empty string marks
     * the grid's add slot, and that slot is left out when six URLs are held.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Local file paths of the same photos, in the same order as the URL entries of list, used only
     * to load the full-size preview.
     */
    private List<String> bigList = new ArrayList<>();
    private LinearLayout case_layout;
    private RelativeLayout case_relativeLayout;
    private TextView case_tv, leave_sum_tv, start_time_date, start_time_tv, end_time_date, end_time_tv;
    private RelativeLayout startTimeLayout, endTimeLayout;
    WheelView yearWheelView, monthWheelView, dayWheelView, timeWheelView;
    TextView btnCancel, btnSure;
    View mask;
    LinearLayout selectLayout;
    private GuideBar guideBar;
    /**
     * Which side the wheels are filling: 0 for the start, 1 for the end. It is set by the two
     * layout clicks and read by btnSure and setTimeType.
     */
    private int type = 0;
    /**
     * Picked dates as year-month-day strings built straight from the wheel items, so single-digit
     * months and days keep one digit; empty until chosen.
     */
    private String startTime = "";
    private String endTime = "";
    private String imgUrl = "";
    LinearLayout bigIvLayout;
    ImageView bigIv;
    /**
     * Path of the last picked photo, or null when the last pick did not succeed.
     */
    String photo;
    /**
     * 1 for illness, 0 for personal matters; it starts at 1 to match the illness button that
     * initView checks.
     */
    private int leaveType = 1;
    /**
     * Day count as text with the 天 suffix, for example 2.5天; the suffix is removed from this field
     * just before submission.
     */
    private String leaveDuration = "0";
    /**
     * Comma-separated ids of the chosen illness cases, filled from the event with id 1000.
     */
    private String leaveDisease = "";
    List<CaseBean> diseaseList = new ArrayList<>();
    /**
     * Request id handed to CompressUtils by commitPhoto.
     */
    private int REQUEST_COMPRESS = EventUtils.generateId();

    /**
     * Creates the fragment with an empty argument bundle; this class reads nothing back from it.
     */
    public static FragmentLeave newInstance() {


        Bundle args = new Bundle();

        FragmentLeave fragment = new FragmentLeave();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any message shows the uploading wait dialog. A Handler built without a looper argument uses
     * the looper of the thread that creates the fragment, and the photo-pick callback posts here
     * instead of opening the dialog itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onShowWait("正在上传");
        }
    };


    public FragmentLeave() {

    }

    @Override
    public void onShowWait(String description) {
        WaittingDialog.showDialog(getActivity(), description, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leave;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so compression results and case selections
        // reach onEventMainThread only while the view exists.
        EventBus.getDefault().register(this);
        bigIvLayout = (LinearLayout) contentView.findViewById(R.id.big_iv_layout);
        bigIv = (ImageView) contentView.findViewById(R.id.big_iv);
        submit_button = (Button) contentView.findViewById(R.id.submit_button);
        case_tv = (TextView) contentView.findViewById(R.id.case_tv);
        case_relativeLayout = (RelativeLayout) contentView.findViewById(R.id.case_relativelayout);
        leave_sum_tv = (TextView) contentView.findViewById(R.id.leave_sum_tv);
        start_time_date = (TextView) contentView.findViewById(R.id.start_time_date);
        start_time_tv = (TextView) contentView.findViewById(R.id.start_time_tv);
        end_time_date = (TextView) contentView.findViewById(R.id.end_time_date);
        end_time_tv = (TextView) contentView.findViewById(R.id.end_time_tv);
        startTimeLayout = (RelativeLayout) contentView.findViewById(R.id.start_time_layout);
        endTimeLayout = (RelativeLayout) contentView.findViewById(R.id.end_time_layout);
        yearWheelView = (WheelView) contentView.findViewById(R.id.year_wheelview);
        monthWheelView = (WheelView) contentView.findViewById(R.id.month_wheelview);
        dayWheelView = (WheelView) contentView.findViewById(R.id.day_wheelview);
        timeWheelView = (WheelView) contentView.findViewById(R.id.time_wheelview);
        selectLayout = (LinearLayout) contentView.findViewById(R.id.selectLayout);
        mask = contentView.findViewById(R.id.mask);
        case_layout = (LinearLayout) contentView.findViewById(R.id.case_layout);
        guideBar = (GuideBar) contentView.findViewById(R.id.guideBar);
        guideBar.setOnRightText("历史记录");
        mEditText = (EditText) contentView.findViewById(R.id.case_et);
        mEditText.setOnTouchListener(this);
        add_case_gridview = (MyGridView) contentView.findViewById(R.id.add_case_gridview);
        // The adapter gets this fragment as its delete callback, which lands in deleteItemClick.
        gvAdapter = new LeaveGridViewAdapter(getActivity(), list, true, this);
        add_case_gridview.setOnItemClickListener(this);
        add_case_gridview.setAdapter(gvAdapter);
        gvAdapter.setList(list);
        thingRadioButton = (RadioButton) contentView.findViewById(R.id.thing_radiobutton);
        illnessRadioButton = (RadioButton) contentView.findViewById(R.id.illness_radiobutton);
        // Illness is the initial leave type, matching leaveType's starting value of 1.
        illnessRadioButton.setChecked(true);
        btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        btnSure = (TextView) contentView.findViewById(R.id.btn_sure);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
            }
        });

        // Confirms the wheels. The chosen date and half-day go to the start or the end, depending
        // on type. A start later than the end, or an end earlier than the start, is refused with a
        // toast. Once both dates are shown, the duration is recomputed.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
                String year = (String) yearWheelView.getSelectionItem();
                String month = (String) monthWheelView.getSelectionItem();
                String day = (String) dayWheelView.getSelectionItem();
                String time = (String) timeWheelView.getSelectionItem();
                // SimpleDateFormat is lenient by default, so a wheel combination such as month 2,
                // day 31 rolls into the next month when compared. The stored string keeps the
                // picked numbers.
                String selectTime = year + "-" + month + "-" + day;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Only dates are compared, not half-days, and equal dates pass because only a
                // compareTo result above zero is refused. With no end yet, the start is accepted
                // as is.
                if (type == 0) {
                    if (!endTime.equals("")) {
                        try {
                            Date startTimeDate = format.parse(selectTime);
                            Date endTimeDate = format.parse(endTime);
                            int startEndResult = startTimeDate.compareTo(endTimeDate);
                            if (startEndResult > 0) {
                                ToastUtils.show(getActivity(), getString(R.string.start_end));
                                return;
                            } else {
                                startTime = selectTime;
                                start_time_date.setText(year + "年" + month + "月" + day + "号");
                                start_time_tv.setText(time);
                                setTimeType(time);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        startTime = selectTime;
                        start_time_date.setText(year + "年" + month + "月" + day + "号");
                        start_time_tv.setText(time);
                        setTimeType(time);
                    }
                } else {
                    // If startTime cannot be parsed, the exception is only printed, and the end
                    // below is still stored.
                    try {
                        Date startTimeDate = format.parse(startTime);
                        Date endTimeDate = format.parse(selectTime);
                        int startEndResult = startTimeDate.compareTo(endTimeDate);
                        if (startEndResult > 0) {
                            ToastUtils.show(getActivity(), getString(R.string.start_end));
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    endTime = selectTime;
                    end_time_date.setText(year + "年" + month + "月" + day + "号");
                    end_time_tv.setText(time);
                    setTimeType(time);
                }
                // Runs only once both date labels show text. It reads the startTime and endTime
                // fields, so the side not just picked keeps its earlier value.
                if (!end_time_date.getText().equals("") && !start_time_date.getText().equals("")) {
                    try {
                        leaveDuration = "0天";
                        /**
                         * 算出两个时间相隔天数
                         */

                        Date startTimeDate = format.parse(startTime);
                        Date endTimeDate = format.parse(endTime);
                        int dayDuration = getDays(startTimeDate,endTimeDate);
                        // The half-day adjustment below starts from timeDuration - 1 and then adds
                        // back 0.5 or 1, depending on the two 上午/下午 labels.
                        int timeDuration = EasyDateUtils.calLeaveDays(startTime, endTime);
                        // A zero count shows 0天 and returns before any half-day adjustment.
                        if (timeDuration == 0) {
                            leaveDuration = "0天";
                            leave_sum_tv.setText(leaveDuration);
                            return;
                        }
                        // The integer subtraction runs before the string join, so a count of 3
                        // gives 2天. That value stays when a multi-day leave starts at 下午 and ends
                        // at 上午.
                        leaveDuration = timeDuration - 1 + "天";
                        // Single-day case, count 1. Differing labels, 上午 to 下午 or 下午 to 上午, give
                        // 1天, and equal labels give half a day. timeDuration - 0.5 is a double, so
                        // 1 becomes 0.5天.
                        if(timeDuration-1  == 0){
                            if(start_time_tv.getText().equals("上午")){
                                if(!start_time_tv.getText().equals(end_time_tv.getText())){
                                    leaveDuration = timeDuration + "天";
                                }else{
                                    leaveDuration = timeDuration - 0.5 + "天";
                                }
                            }else{
                                if(!start_time_tv.getText().equals(end_time_tv.getText())){
                                    leaveDuration = 1 + "天";
                                }else {
                                    leaveDuration = 0.5 + "天";
                                }
                            }
                        }else{
                            // Multi-day case, taking a count of 3: 上午 to 下午 gives 3天, while 上午 to
                            // 上午 and 下午 to 下午 both give 2.5天 through double arithmetic.
                            if(start_time_tv.getText().equals("上午")){
                            if(!start_time_tv.getText().equals(end_time_tv.getText())){
                                leaveDuration = timeDuration + "天";
                            }else{
                                leaveDuration = timeDuration - 1 + 0.5 +"天";
                            }
                            }else if(start_time_tv.getText().equals(end_time_tv.getText())){
                                leaveDuration = timeDuration - 1 + 0.5 +"天";
                            }
                        }
                        leave_sum_tv.setText(leaveDuration);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Stops event delivery once the view is gone, so later events no longer reach handlers that
     * update these views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Posts UPDATE_DATA with a null payload so other subscribers can refresh. onDestroyView has
     * already unregistered this fragment, so it does not receive the event itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA,null));
    }
    @Override
    protected void initData() {
        // The wheels open on today's date, and one style object is shared by all four wheels.
        Calendar calendar = Calendar.getInstance();
        yearWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        yearWheelView.setSkin(WheelView.Skin.Holo);
        yearWheelView.setWheelData(createYearList());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);
        yearWheelView.setLoop(false);
        yearWheelView.setWheelSize(5);
        yearWheelView.setStyle(style);
        yearWheelView.setExtraText("年",getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
        // Year items start at 1900, so the index is the year minus 1900; a year of 2000 lands on
        // index 100.
        yearWheelView.setSelection(calendar.get(Calendar.YEAR)-1900);
        monthWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        monthWheelView.setSkin(WheelView.Skin.Holo);
        monthWheelView.setWheelData(createMonthList());
        monthWheelView.setLoop(false);
        monthWheelView.setWheelSize(5);
        monthWheelView.setStyle(style);
        monthWheelView.setExtraText("月",getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
        // Calendar.MONTH is zero-based and the month list starts at 1, so the index lines up
        // directly: index 0 is item 1.
        monthWheelView.setSelection(calendar.get(Calendar.MONTH));
        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        dayWheelView.setSkin(WheelView.Skin.Holo);
        dayWheelView.setWheelData(createDayList());
        dayWheelView.setLoop(false);
        dayWheelView.setWheelSize(5);
        dayWheelView.setStyle(style);
        dayWheelView.setExtraText("日",getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
        // DAY_OF_MONTH starts at 1 while the list index starts at 0, hence the minus one.
        dayWheelView.setSelection(calendar.get(Calendar.DAY_OF_MONTH)-1);
        timeWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        timeWheelView.setSkin(WheelView.Skin.Holo);
        timeWheelView.setWheelData(createTimeList());
        timeWheelView.setLoop(false);
        timeWheelView.setWheelSize(5);
        timeWheelView.setStyle(style);
        timeWheelView.setExtraText("",getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(),18),DensityUtils.dip2px(getActivity(),30));
    }

    @Override
    protected void initListener() {//0（取值：上午/下午） 时间类型 ，0（上午）或 1（下午）
        bigIvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigIvLayout.setVisibility(View.GONE);
            }
        });
        // Checks run in order and stop at the first failure: start date, end date, a non-empty
        // reason, then a reason of at least ten characters.
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(start_time_date.getText())) {
                    ToastUtils.show(getActivity(), "开始时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(end_time_date.getText())) {
                    ToastUtils.show(getActivity(), "结束时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEditText.getText())) {
                    ToastUtils.show(getActivity(), "请假事由不能为空");
                    return;
                }
                // Counts String characters, so a reason of ten Chinese characters passes.
                if (mEditText.getText().toString().length() < 10) {
                    ToastUtils.show(getActivity(), "请假事由不能少于10个字符");
                    return;
                }
                // Joins every list entry with commas, including the empty add-slot string. [u1,
                // u2, ""] becomes u1,u2, and an empty list gives an empty string.
                String str = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i != list.size() - 1) {
                        str += list.get(i) + ",";
                    } else {
                        str += list.get(i);
                    }
                }
                onShowWait("正在提交");
                // The field itself is overwritten, so leave_sum_tv keeps the suffix while
                // leaveDuration no longer has it; a second submit finds nothing to remove.
                leaveDuration = leaveDuration.replace("天", "");
                int studentNumber = 0;
                // The student index defaults to 0 when the cache holds no student_number. It
                // selects an entry from the student list stored as JSON in shared preferences.
                if (CacheManager.getInstance().getCache().getAsObject("student_number") != null) {
                    studentNumber = (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                }
                String studentListString = SharePreferenceUtils.getInstance().getStudentData();
                Gson gson = new Gson();
                List<Student> studentList = gson.fromJson(studentListString, new TypeToken<List<Student>>() {
                }.getType());
                Student student = studentList.get(studentNumber);
                presenter.askForLeave(student.getStudentDataId(), startTime, startTimeType, endTime, endTimeType, leaveType, leaveDuration, mEditText.getText().toString(), leaveDisease, str).subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        if (result.getCode() == 0) {
                            onHideWait();
                            // On success this screen leaves the back stack and the leave record
                            // list opens, the same target as the title bar's right button.
                            getFragmentManager().popBackStack();
                            FragmentManagerHelper.getInstance().addFragment(FragmentLeave.this, FragmentLeaveRecord.newInstance(), FragmentLeaveRecord.class.getCanonicalName());
                        } else {
                            onHideWait();
                            ToastUtils.show(getActivity(), result.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onHideWait();
                        ToastUtils.show(getActivity(), throwable.getMessage());
                    }
                });
            }
        });
        // Opens the case picker with the current selection; the choice comes back through the
        // event with id 1000 handled in onEventMainThread.
        case_relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManagerHelper.getInstance().addFragment(FragmentLeave.this, FragmentCase.newInstance(diseaseList), FragmentCase.class.getCanonicalName());
            }
        });
        // Every touch on the mask is consumed. While the picker is up, a touch closes it without
        // applying a choice.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mask.getVisibility() == View.VISIBLE) {
                    hideSelectView();
                }
                return true;
            }
        });
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                showSeletView();
            }
        });
        // The end picker opens only once a start half-day label is shown, because the confirm
        // handler checks the end against startTime.
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(start_time_tv.getText().toString())) {
                    ToastUtils.show(getActivity(), "开始时间不能为空!");
                    return;
                }
                type = 1;
                showSeletView();
            }
        });
        // Each radio listener acts only on becoming checked, so only the newly chosen button sets
        // leaveType and the case section's visibility.
        illnessRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    case_layout.setVisibility(View.VISIBLE);
                    leaveType = 1;
                }
            }
        });
        thingRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    case_layout.setVisibility(View.GONE);
                    leaveType = 0;
                }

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
                FragmentManagerHelper.getInstance().addFragment(FragmentLeave.this, FragmentLeaveRecord.newInstance(), FragmentLeaveRecord.class.getCanonicalName());

            }
        });
    }

    /**
     * Reports whether the text can scroll vertically. With content 500 px tall in a 300 px
     * viewport, the difference is 200: at scrollY 0 the check 0 < 199 is true, and at the bottom
     * scrollY > 0 is true. A difference of 0 means all the text fits.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText
                .getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        if (scrollY > 0 || scrollY < (scrollDifference - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ACTION_UP hands interception back to the parent after a scroll. Returning false keeps the
     * EditText's own touch handling, such as cursor placement, in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.case_et) {
            //触摸的是EditText并且当前EditText可以滚动则将事件交给EditText处理；
            // 否则将事件交由其父类处理
            if (canVerticalScroll(mEditText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid cell is the add slot while fewer than six photos are shown. When list is
        // empty, getDataSize still reports 1, so position 0 opens the picker.
        if (position == getDataSize() - 1 && position >= bigList.size()) {
            // Both static callbacks on AddPhotoActivity are replaced before each launch; the
            // finish-button callback does nothing.
            AddPhotoActivity.lButton = new AddPhotoActivity.OnFinishBtn() {
                @Override
                public void onClick() {
                }
            };
            AddPhotoActivity.lSelect = new PhotoAddAdapter.OnFinishSelect() {
                @Override
                public void finish(final String photoUrls, boolean isSucc) {
                    if (isSucc) {
                        // On success, the wait dialog is shown through handler and photo keeps the
                        // picked path. The halved copy made by showImage is what gets uploaded.
                        handler.sendEmptyMessage(0);
                        photo = photoUrls;
                        CropApi cropApi = new CropApi();
                        cropApi.uploadAvatar(showImage(photoUrls)).subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                ApiResult<String> result = (ApiResult<String>) o;
                                String url = result.getData();
                                // Adds the new URL and local path together, then strips the empty
                                // add slot and puts it back at the end while fewer than six URLs
                                // remain. [u1, ""] plus u2 becomes [u1, "", u2], then [u1, u2],
                                // then [u1, u2, ""].
                                list.add(url);
                                bigList.add(photoUrls);
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).equals("")) {
                                        list.remove(i);
                                    }
                                }
                                if (list.size() < 6) {
                                    list.add("");
                                }
                                gvAdapter.setList(list);
                                onHideWait();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onHideWait();
                                ToastUtils.show(getActivity(), throwable.getMessage());
                            }
                        });
                        onHideWait();
                    } else {
                        photo = null;
                    }
                }
            };
            AddPhotoActivity.setIsCrop(false);
            startActivity(new Intent(getActivity(), AddPhotoActivity.class));
        } else {
            // Any other cell is an uploaded photo. Its local file is shown full size, and the
            // overlay closes on a tap or on back.
            Glide.with(this)
                    .load(bigList.get(position))
                    .centerCrop()
                    .placeholder(R.color.C5)
                    .error(R.color.C5)
                    .into(bigIv);
            bigIvLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the size of list, placeholder included, but at least 1, so an empty grid still has
     * its add cell.
     */
    private int getDataSize() {
        return list.size() == 0 ? 1 : list.size();
    }

    /**
     * Compression runs asynchronously. Its result comes back as
     * IMAGE_COMPRESS_SUCCESS_NOTIFICATION, and the handler for that event hides the wait dialog
     * shown here.
     */
    private void commitPhoto(String path) {
        onShowWait(getString(R.string.toast_commit));
        ArrayList<String> res = new ArrayList<>();
        res.add(path);
        CompressUtils.compress(getActivity(), res, REQUEST_COMPRESS);
    }

    /**
     * Delivered on the main thread for every BaseEvent while registered. A compression result is
     * uploaded and added like a picked photo, and event 1000 carries the chosen illness cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent eventBus) {
        if (EventUtils.IMAGE_COMPRESS_SUCCESS_NOTIFICATION == eventBus.eId) {
            // Only the first compressed path is uploaded and kept for the preview.
            final EventCompressPhotos compressPhotos = (EventCompressPhotos) eventBus.date;
            CropApi cropApi = new CropApi();
            cropApi.uploadAvatar(showImage(compressPhotos.date.get(0))).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    onHideWait();
                    ApiResult<String> result = (ApiResult<String>) o;
                    String path = result.getData();
                    list.add(path);
                    bigList.add(compressPhotos.date.get(0));
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals("")) {
                            list.remove(i);
                        }
                    }
                    if (list.size() < 6) {
                        list.add("");
                    }
                    gvAdapter.setList(list);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onHideWait();
                    ToastUtils.show(getActivity(), throwable.getMessage());
                }
            });
        } else if (eventBus.eId == 1000) {
            // Rebuilds both strings from scratch. Cases named A and B with ids 3 and 7 show A,B
            // and set leaveDisease to 3,7; an empty list clears both.
            diseaseList = (List<CaseBean>) eventBus.date;
            String str = "";
            leaveDisease = "";
            for (int i = 0; i < diseaseList.size(); i++) {
                if (i < diseaseList.size() - 1) {
                    str += diseaseList.get(i).getName() + ",";
                    leaveDisease += diseaseList.get(i).getId() + ",";
                } else {
                    str += diseaseList.get(i).getName();
                    leaveDisease += diseaseList.get(i).getId();
                }

            }
            case_tv.setText(str);
        }

    }

    /**
     * Years 1900 through 2100, 201 items; initData's index arithmetic relies on the 1900 start.
     */
    private List createYearList() {
        List<String> list = new ArrayList<>();
        for (int i = 1900; i < 2101; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private List createMonthList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Always days 1 through 31, whatever month is picked.
     */
    private List createDayList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Index 0 is 上午 and index 1 is 下午; setTimeType maps them to 0 and 1.
     */
    private List createTimeList() {
        List<String> list = new ArrayList<>();
        list.add("上午");
        list.add("下午");
        return list;
    }

    /**
     * Hides the mask at once and slides the wheel panel out; used by cancel, confirm and mask
     * touches.
     */
    private void hideSelectView() {
        mask.setVisibility(View.GONE);
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom));
        selectLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the wheel panel in and shows the mask, which takes every touch meant for the form
     * beneath.
     */
    private void showSeletView() {
        selectLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
        selectLayout.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Whole days between two dates, truncated: two dates 259,200,000 ms apart give 3, and a later
     * date1 gives a negative count.
     */
    public int getDays(Date date1,Date date2){
        long diff = date2.getTime() - date1.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        return (int) days;
    }

    /**
     * Half-day flags sent with the request, 0 for 上午 and 1 for 下午; both start at 0.
     */
    private int startTimeType;
    private int endTimeType;

    /**
     * Stores the half-day for whichever side type points at, so it must run while type still names
     * the picker being confirmed. Any text other than 上午 counts as 1.
     */
    public void setTimeType(String time) {
        if (type == 1) {
            if (time.equals("上午")) {
                endTimeType = 0;
            } else {
                endTimeType = 1;
            }
        } else {
            if (time.equals("上午")) {
                startTimeType = 0;
            } else {
                startTimeType = 1;
            }
        }
    }

    /**
     * Halves both sides, for example 4000x3000 becomes 2000x1500. The result is written to a new
     * file whose path is returned for upload, or the original path if that file cannot be created.
     */
    private String showImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        // Filtering is on for smoother downscaling, and the scaled bitmap, not the decoded
        // original, is the one saved.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        PicturePickUtils mPicturePickUtils = new PicturePickUtils();
        String imgUrl = mPicturePickUtils.createFilePath(true);
        String savedPath = saveBitmapFile(resizeBmp, imgUrl);
        return savedPath != null ? savedPath : path;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to imgUrl once CreateFileUtil.createFile succeeds,
     * and returns the absolute path. It returns null only when createFile fails; an IOException
     * while writing is printed and the path is still returned.
     */
    public String saveBitmapFile(Bitmap bitmap, String imgUrl) {
        File file = null;
        if (CreateFileUtil.createFile(imgUrl)) {
            file = new File(imgUrl);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
                bos.flush();// 输出
                bos.close();// 关闭
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Removes the same index from both lists, which keeps URLs and previews paired, then restores
     * the add slot if none is left. Six URLs minus one leaves five plus the empty slot.
     */
    @Override
    public void deleteItemClick(int position) {
        list.remove(position);
        bigList.remove(position);
        if (!list.contains("")) {
            list.add("");
        }
        gvAdapter.setList(list);
    }

    /**
     * Back first closes an open photo preview and reports it as handled; otherwise
     * BackHandlerHelper decides.
     */
    @Override
    public boolean onBackPressed() {
        if (bigIvLayout.getVisibility() == View.VISIBLE){
            bigIvLayout.setVisibility(View.GONE);
            return true;
        }
        return BackHandlerHelper.handleBackPress(this);
    }
}
