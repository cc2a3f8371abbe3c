/*
 * Runs the form for adding a student: name, a birthday picked on three wheels, and an optional
 * avatar. Tapping the birthday row slides up the picker over a mask. Confirming the picker writes
 * a checked "yyyy-MM-dd" date into etBirthday. Choosing an avatar opens AddPhotoActivity through
 * static callbacks, then sends the picked path to CompressUtils. The compressed file comes back as
 * an EventBus event, which starts an upload through CropApi; the returned value is kept in avat.
 * The right guide-bar button validates the form and passes name, avat and birthday to the
 * presenter.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.EventCompressPhotos;
import com.calsalio.campus.presenter.BindStudentPresenter;
import com.calsalio.campus.presenter.iml.BindStudentPresenterIml;
import com.calsalio.campus.presenter.iml.CropApi;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.CompressUtils;
import com.calsalio.campus.utils.DensityUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.SelectPhote.AddPhotoActivity;
import com.calsalio.campus.widget.SelectPhote.PhotoAddAdapter;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

/**
 * [] "添加学生的Fragment"
 */
public class FragmentBindStudent extends BasePresenterFragment<BindStudentPresenter> implements BaseView {

    View view;

    GuideBar guideBar;

    EditText etDeviceId;

    EditText etHealthCardNo;

    EditText etIdentifyNo;

    EditText etStudentName;

    TextView etBirthday;

    EditText etNickName;

    //绑定头像根布局
    RelativeLayout bindStudentAvaterLayout;
    //绑定头像
    ImageView bindStudentIcon;
    //生日根布局
    RelativeLayout birthDayLayout;

    WheelView yearWheelView;

    WheelView monthWheelView;

    WheelView dayWheelView;

    LinearLayout birSelectLayout;

    View mask;

    TextView btn_bir_cancel;

    TextView btn_bir_sure;


    /**
     * Generated once per instance in the constructor and passed to CompressUtils.compress with
     * every avatar compression request.
     */
    private int REQUEST_COMPRESS;


    /**
     * Path last reported by AddPhotoActivity's lSelect callback; it is set when an image is added
     * and reset to null when it is removed, and read when the picker's finish button fires.
     */
    String photo;

    /**
     * Upload result for the avatar; it stays the empty string until an upload succeeds, and onBind
     * sends it either way, so the avatar is optional.
     */
    private String avat = "";

    /**
     * Kept so that onDestroyView can cancel an upload that is still running.
     */
    private Subscription uploadSubscription;


    public FragmentBindStudent() {
        super();
        REQUEST_COMPRESS = EventUtils.generateId();

    }

    public static FragmentBindStudent newInstance() {
        Bundle args = new Bundle();
        FragmentBindStudent fragment = new FragmentBindStudent();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every view is looked up from container rather than from an inflated root. The birthday
     * picker's two buttons are wired here, and the fragment registers with EventBus so compression
     * results reach onEventMainThread; onDestroyView removes that registration.
     */
    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);

        //输入框
        etDeviceId = (EditText) container.findViewById(R.id.et_deviceId);
        etHealthCardNo = (EditText) container.findViewById(R.id.et_health_card_no);
        etIdentifyNo = (EditText) container.findViewById(R.id.et_identify_no);
        etStudentName = (EditText) container.findViewById(R.id.et_student_name);

        //整个背景
        view = container.findViewById(R.id.parent_content);
        //头像
        bindStudentAvaterLayout = (RelativeLayout) container.findViewById(R.id.bind_student_avatar_layout);
        //头像图
        bindStudentIcon = (ImageView) container.findViewById(R.id.bind_student_icon);

        //生日
        birthDayLayout = (RelativeLayout) container.findViewById(R.id.bitthday_layout);
        etBirthday = (TextView) container.findViewById(R.id.et_birthday);
        etNickName = (EditText) container.findViewById(R.id.et_nick_name);

        //选择器
        yearWheelView = (WheelView) container.findViewById(R.id.year_wheelview);
        monthWheelView = (WheelView) container.findViewById(R.id.month_wheelview);
        dayWheelView = (WheelView) container.findViewById(R.id.day_wheelview);
        birSelectLayout = (LinearLayout) container.findViewById(R.id.selectbirLayout);

        mask = container.findViewById(R.id.mask);

        btn_bir_cancel = (TextView) container.findViewById(R.id.btn_bir_cancel);

        btn_bir_sure = (TextView) container.findViewById(R.id.btn_bir_sure);


        btn_bir_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSelectView();

            }
        });

        btn_bir_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels hold plain number strings, so these come back as text such as "3" or
                // "7" with no padding.
                String year = (String) yearWheelView.getSelectionItem();
                String month = (String) monthWheelView.getSelectionItem();
                String day = (String) dayWheelView.getSelectionItem();
                //月份补0
                if (monthWheelView.getCurrentPosition() < 9) {
                    month = "0" + month;
                }
                //天补0
                if (dayWheelView.getCurrentPosition() < 9) {
                    day = "0" + day;
                }
                // Clearing the calendar and setting it to the first of the chosen month gives that
                // month's real length. The wheel position is 0-based like Calendar's month field.
                // For example, February of a non-leap year with day position 29 gives day 30 > 28,
                // so the toast shows and the picker stays open.
                Calendar monthCalendar = Calendar.getInstance();
                monthCalendar.clear();
                monthCalendar.set(Integer.parseInt(year), monthWheelView.getCurrentPosition(), 1);
                if (dayWheelView.getCurrentPosition() + 1 > monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    ToastUtils.show(getActivity(), "日期不正确");
                    return;
                }
                // Produces text such as "2010-03-07"; onBind only checks that it is non-empty and
                // sends it as is.
                etBirthday.setText(year + "-" + month + "-" + day);
                hideSelectView();
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * All three wheels share one style object and the same label size and colour. Each wheel
     * starts on today's date.
     */
    @Override
    protected void initData() {
        Calendar calendar = Calendar.getInstance();

        yearWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        yearWheelView.setSkin(WheelView.Skin.Holo);

        // Years run from 1900 to 2100, 201 entries, with 1900 at index 0.
        yearWheelView.setWheelData(createYearList());
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.holoBorderWidth = DensityUtils.dip2px(getActivity(), 0.33f);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);
        yearWheelView.setLoop(false);
        yearWheelView.setWheelSize(5);
        yearWheelView.setStyle(style);

        yearWheelView.setExtraText("年", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18f), DensityUtils.dip2px(getActivity(), 30f));
        // Since 1900 sits at index 0, the current year minus 1900 is its index.
        yearWheelView.setSelection(calendar.get(Calendar.YEAR) - 1900);


        monthWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        monthWheelView.setSkin(WheelView.Skin.Holo);
        monthWheelView.setWheelData(createMonthList());
        monthWheelView.setLoop(false);
        monthWheelView.setWheelSize(5);
        monthWheelView.setStyle(style);
        monthWheelView.setExtraText("月", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18f), DensityUtils.dip2px(getActivity(), 30f));
        // Calendar.MONTH is already 0-based, which matches "1" sitting at index 0 of the month
        // list.
        monthWheelView.setSelection(calendar.get(Calendar.MONTH));

        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        dayWheelView.setSkin(WheelView.Skin.Holo);
        dayWheelView.setWheelData(createDayList());
        dayWheelView.setLoop(false);
        dayWheelView.setWheelSize(5);
        dayWheelView.setStyle(style);

        dayWheelView.setExtraText("日", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18f), DensityUtils.dip2px(getActivity(), 30f));
        // DAY_OF_MONTH starts at 1, so subtracting 1 gives its index in the day list.
        dayWheelView.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }


    /**
     * [] 绑定监听事件
     */
    @Override
    protected void initListener() {
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBind();
            }
        });

        /**
         * [] 添加点击事件用于消除键盘
         */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the background, so a tap outside the
                // fields only closes the keyboard.
                SystemUtils.hideKeybord(getActivity(), etStudentName);
                return true;
            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDeviceId != null) {
                    SystemUtils.hideKeybord(getActivity(), etStudentName);
                }
                // Hides the keyboard first, then leaves by popping this fragment off the back
                // stack.
                getFragmentManager().popBackStack();
            }
        });
        //头像框点击事件
        bindStudentAvaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are static fields on AddPhotoActivity, so they are set again
                // before each launch. lSelect records the chosen path, and lButton starts the
                // upload when the picker finishes.
                AddPhotoActivity.lButton = new AddPhotoActivity.OnFinishBtn() {
                    @Override
                    public void onClick() {

                        // If no image is left selected (null or empty path), finishing the picker
                        // changes nothing.
                        if (!TextUtils.isEmpty(photo)) {
                            commitPhoto(photo);
                        }
                    }
                };
                AddPhotoActivity.lSelect = new PhotoAddAdapter.OnFinishSelect() {
                    @Override
                    public void finish(String path, boolean isAdd) {
                        if (isAdd) {
                            photo = path;
                        } else {
                            photo = null;
                        }

                    }
                };
                // Crop mode is switched on before AddPhotoActivity is started.
                AddPhotoActivity.setIsCrop(true);
                startActivity(new Intent(getActivity(), AddPhotoActivity.class));


            }
        });


        birthDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeletView();
            }
        });
        //遮罩层点击事件
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the visible mask closes the picker without changing the birthday. The
                // touch is always consumed, so it never reaches the views underneath.
                if (mask.getVisibility() == View.VISIBLE) {
                    hideSelectView();
                }

                return true;
            }
        });

    }


    /**
     * [] 绑定
     */
    private void onBind() {

        // Only name and birthday are required. The name is trimmed before sending, while the
        // birthday text goes as shown.
        if (TextUtils.isEmpty(etStudentName.getText())) {
            ToastUtils.show(getActivity(), "请输入学生姓名");
            return;
        }
        if (TextUtils.isEmpty(etBirthday.getText())) {
            ToastUtils.show(getActivity(), "请输入学生生日");
            return;
        }
        presenter.bindStudent(etStudentName.getText().toString().trim(), avat, etBirthday.getText().toString());
    }

    @Override
    public void onShowWait(String s) {
        WaittingDialog.showDialog(getActivity(), s, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected BindStudentPresenter getPresenter() {
        return new BindStudentPresenterIml();
    }

    @Override
    public void onDestroyView() {
        // If an upload is still running, it is cancelled and the wait dialog closed here, because
        // after unsubscribe neither upload callback runs to close it.
        etStudentName = null;
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
            onHideWait();
        }
    }

    /**
     * [] 提交头像到网络
     *
     * @param path
     */
    private void commitPhoto(String path) {

        // The wait dialog shown here stays open through compression and upload. It closes in an
        // upload callback or in onDestroyView.
        onShowWait(getString(R.string.toast_commit));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        CompressUtils.compress(getActivity(), paths, REQUEST_COMPRESS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Only compression-success events are acted on. Just the first compressed path is
        // uploaded, since commitPhoto sends one path per request.
        if (EventUtils.IMAGE_COMPRESS_SUCCESS_NOTIFICATION == event.eId) {
            EventCompressPhotos eventCompressPhotos = (EventCompressPhotos) event.date;
            //上传压缩后的头像
            CropApi cropApi = new CropApi();
            uploadSubscription = cropApi.uploadAvatar(eventCompressPhotos.date.get(0)).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    onHideWait();
                    ApiResult result = (ApiResult) o;

                    // The upload's data is stored as avat, so a later bind sends it, and Glide
                    // shows it in the avatar icon, using bb_mr as placeholder and on error.
                    avat = (String) result.getData();

                    //加载图片
                    Glide.with(getActivity())
                            .load(avat)
                            .centerCrop()
                            .placeholder(R.mipmap.bb_mr)
                            .error(R.mipmap.bb_mr)
                            .into(bindStudentIcon);


                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure, avat keeps its previous value and the throwable's message is
                    // shown as a toast.
                    onHideWait();
                    ToastUtils.show(getActivity(), throwable.getMessage());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each time this fragment is destroyed, an UPDATE_DATA event with a null payload is posted
        // to the other EventBus subscribers.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA,null));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_student;
    }

    private List createYearList() {
        List list = new ArrayList<String>();

        for (int i = 1900; i < 2101; i++) {
            list.add(String.valueOf(i));
        }

        return list;
    }

    private List createMonthList() {
        List list = new ArrayList<String>();

        for (int i = 1; i < 13; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Always 31 days, whatever the month. Days beyond a month's length are rejected when the
     * picker is confirmed.
     */
    private List createDayList() {
        List list = new ArrayList<String>();

        for (int i = 1; i < 32; i++) {
            list.add(String.valueOf(i));
        }

        return list;
    }

    /**
     * Closes the keyboard, then slides the picker up from the bottom and shows the mask that
     * catches outside taps.
     */
    private void showSeletView() {
        SystemUtils.hideKeybord(getActivity(), etStudentName);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        birSelectLayout.startAnimation(animation);
        birSelectLayout.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);

    }

    /**
     * The picker is made INVISIBLE rather than GONE, so it keeps its space in the layout while
     * hidden.
     */
    private void hideSelectView() {
        mask.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        birSelectLayout.startAnimation(animation);
        birSelectLayout.setVisibility(View.INVISIBLE);
    }


}
