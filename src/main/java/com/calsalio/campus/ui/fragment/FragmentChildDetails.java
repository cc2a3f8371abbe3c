/*
 * Shows and edits one bound student's details. The student's data is loaded through the
 * presenter's inviteBind call, then the text fields, avatar, sex, class and authorized-user list
 * are filled from the result. The right guide bar button first switches the screen into edit mode,
 * then saves through editStuInfo, fetches the bound-student data again and pops the fragment. A
 * new avatar goes through three steps: AddPhotoActivity callbacks store the chosen path,
 * commitPhoto compresses it, and the EventBus handler uploads the compressed file and keeps the
 * returned URL in avat until the next save. The birthday is picked with three wheel views in a
 * sliding panel, and card numbers are rebound in BindDeviceActivity, whose result comes back as an
 * EventBus event.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.ChildDetailsAdapter;
import com.calsalio.campus.bean.AuthorizationUserBean;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.BindStudentBean;
import com.calsalio.campus.bean.EventCompressPhotos;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.UserIDBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.BindStudentPresenter;
import com.calsalio.campus.presenter.iml.BindStudentPresenterIml;
import com.calsalio.campus.presenter.iml.CropApi;
import com.calsalio.campus.ui.activity.BindDeviceActivity;
import com.calsalio.campus.utils.CircleTransformation;
import com.calsalio.campus.utils.CompressUtils;
import com.calsalio.campus.utils.DensityUtils;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.IDCardUtil;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.NormalDialog;
import com.calsalio.campus.widget.SelectPhote.AddPhotoActivity;
import com.calsalio.campus.widget.SelectPhote.PhotoAddAdapter;
import com.calsalio.campus.widget.WaittingDialog;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Implements OnItemClickListener so the authorized-user adapter can report taps back to this
 * fragment. It expects its arguments to carry "title", "id" and "position", which initView reads.
 */
public class FragmentChildDetails extends BaseStatusPresenterFragment<BindStudentPresenter> implements OnItemClickListener {

    GuideBar guideBar;
    TextView etStudentName;
    EditText etIdentifyNo;
    EditText etNickName;
    TextView etHealthCardNo;
    TextView etBirthday;
    ImageView iconIv;
    TextView etDeviceId;
    RecyclerView mRecyclerView;
    ChildDetailsAdapter adapter;
    ImageView sqIv;
    RelativeLayout bindStudentAvatarLayout;
    RelativeLayout birthday_layout;
    /**
     * Avatar URL sent on save. It starts as the loaded student's URL and is replaced after a
     * successful upload.
     */
    private String avat = "";
    /**
     * Edit mode flag. While it is false, the birthday picker, avatar change and authorization icon
     * do nothing, and list taps only show a toast.
     */
    private boolean isEdit = false;
    private TextView class_tv;
    WheelView yearWheelView;
    WheelView monthWheelView;
    WheelView dayWheelView;
    TextView btn_bir_cancel;
    TextView btn_bir_sure;
    LinearLayout birSelectLayout;
    /**
     * Last student data loaded. Save returns early while it is null, and it reuses the stored sex
     * and class id unchanged.
     */
    BindStudentBean bean;
    /**
     * Authorized users shown in the list. Taps in edit mode remove entries, and save sends the
     * user ids still left in it.
     */
    List<AuthorizationUserBean> list;
    /**
     * Path chosen in AddPhotoActivity. It is set by the lSelect callback when selection is
     * finished and cleared to null otherwise.
     */
    String photo;

    private String title;
    private String studentId;
    private String url;
    RelativeLayout user_layout;
    TextView sex_tv;
    private LinearLayout health_card_layout;
    private LinearLayout shouhuan_layout;
    RelativeLayout list_layout;
    /**
     * Selects which binding the rebind dialog is for: true for the bracelet field (etDeviceId),
     * false for the health card field. It also decides which field a NEW_CARD_NO event fills.
     */
    private boolean isShouhuan = true;
    private String nickNameString;
    /**
     * Id passed to CompressUtils with this fragment's compress request.
     */
    private int REQUEST_COMPRESS = EventUtils.generateId();
    View mask;

    /**
     * The bundle created here is empty, so callers must put "title", "id" and "position" into the
     * arguments before initView reads them.
     */
    public static FragmentChildDetails newInstance() {
        Bundle args = new Bundle();
        FragmentChildDetails fragment = new FragmentChildDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_details;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.my_child_recycler_view);
        sqIv = (ImageView) container.findViewById(R.id.sq_iv);
        iconIv = (ImageView) container.findViewById(R.id.bind_student_icon);
        etStudentName = (TextView) container.findViewById(R.id.et_student_name);
        etIdentifyNo = (EditText) container.findViewById(R.id.et_identify_no);
        etNickName = (EditText) container.findViewById(R.id.et_nick_name);
        etBirthday = (TextView) container.findViewById(R.id.et_bind_birthday);
        etHealthCardNo = (TextView) container.findViewById(R.id.et_health_card_no);
        etDeviceId = (TextView) container.findViewById(R.id.et_deviceId);
        bindStudentAvatarLayout = (RelativeLayout) container.findViewById(R.id.bind_student_avatar_layout);
        user_layout = container.findViewById(R.id.user_layout);
        list_layout = container.findViewById(R.id.list_layout);
        sex_tv = container.findViewById(R.id.sex_tv);
        class_tv = container.findViewById(R.id.class_tv);
        health_card_layout = container.findViewById(R.id.health_card_layout);
        shouhuan_layout = container.findViewById(R.id.shouhuan_layout);
        // Registered here and unregistered in onDestroyView, so compress and card-number events
        // reach this fragment only while its views exist.
        EventBus.getDefault().register(this);
        title = getArguments().getString("title");
        studentId = getArguments().getString("id");

        // The cached student list is stored as JSON. The entry at the "position" argument decides
        // the mode: if its ifInvite value is "1", the authorized-user section and the right edit
        // button are hidden, so edit mode cannot be entered.
        String studentData = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> students = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
        }.getType());
        if (students.get(getArguments().getInt("position")).getIfInvite().equals("1")) {
            user_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.GONE);
            guideBar.setOnRightVisable(false);
        }

        guideBar.setOnCenterTitle(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both editable fields start disabled. The right guide bar button enables them when
        // entering edit mode.
        etIdentifyNo.setEnabled(false);
        etNickName.setEnabled(false);
        yearWheelView = container.findViewById(R.id.year_wheelview);
        monthWheelView = container.findViewById(R.id.month_wheelview);
        dayWheelView = container.findViewById(R.id.day_wheelview);
        birSelectLayout = container.findViewById(R.id.selectbirLayout);
        mask = container.findViewById(R.id.mask);
        btn_bir_cancel = container.findViewById(R.id.btn_bir_cancel);
        btn_bir_sure = container.findViewById(R.id.btn_bir_sure);
        birthday_layout = container.findViewById(R.id.birthday_layout);
        btn_bir_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectView();
            }
        });
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Fetches the same student again each time the fragment becomes visible, without the wait
        // dialog, so the fields show the server's current data when the user returns from screens
        // opened here. Null values are shown as empty text.
        presenter.inviteBind(studentId, new onBaseResultListener<BindStudentBean>() {
            @Override
            public void onSuccess(BindStudentBean t) {
                // Skips the update when the host activity is gone, since Glide and the views need
                // a live activity.
                if (getActivity() == null || getActivity().isDestroyed() || t == null) {
                    return;
                }
                FragmentChildDetails.this.bean = t;
                // Resets avat to the stored server URL. If this runs again before saving, an
                // uploaded but unsaved avatar is replaced by the stored one.
                avat = t.getUrl();
                nickNameString = t.getStudentName();
                Glide.with(getActivity()).load(t.getUrl()).centerCrop()
                        .placeholder(R.mipmap.bb_mr)
                        .bitmapTransform(new CircleTransformation(getActivity()))
                        .error(R.mipmap.bb_mr)
                        .into(iconIv);
                etStudentName.setText(t.getStudentName() == null ? "" : t.getStudentName());
                etNickName.setText(t.getNickName() == null ? "" : t.getNickName());
                etIdentifyNo.setText(t.getIdCardNo() == null ? "" : t.getIdCardNo());
                etBirthday.setText(t.getBirthday() == null ? "" : t.getBirthday());
                etHealthCardNo.setText(t.getHealthCardNo() == null ? "" : t.getHealthCardNo());
                etDeviceId.setText(t.getBraceletCardNo() == null ? "" : t.getBraceletCardNo());
                list = t.getAuthorizationUser();
                adapter = new ChildDetailsAdapter(getActivity(), t.getAuthorizationUser() == null ? null : t.getAuthorizationUser(), FragmentChildDetails.this);
                mRecyclerView.setAdapter(adapter);
                // Sex code "1" shows 男 (male) and any other non-null code shows 女 (female). A null
                // code leaves the text as it was.
                if (t.getSex() != null) {
                    if (t.getSex().equals("1")) {
                        sex_tv.setText("男");
                    } else {
                        sex_tv.setText("女");
                    }
                }
                class_tv.setText(t.getClassName());

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    @Override
    protected void initData() {
        // The first load shows the wait dialog. It is hidden on both success and error, before the
        // activity check runs.
        onShowWait("正在获取");
        presenter.inviteBind(studentId, new onBaseResultListener<BindStudentBean>() {
            @Override
            public void onSuccess(BindStudentBean t) {
                onHideWait();
                if (getActivity() == null || getActivity().isDestroyed() || t == null) {
                    return;
                }
                FragmentChildDetails.this.bean = t;
                avat = t.getUrl();
                nickNameString = t.getStudentName();
                Glide.with(getActivity()).load(t.getUrl()).centerCrop()
                        .placeholder(R.mipmap.bb_mr)
                        .bitmapTransform(new CircleTransformation(getActivity()))
                        .error(R.mipmap.bb_mr)
                        .into(iconIv);
                // Values are set as returned here, while onFragmentVisible maps null values to
                // empty strings.
                etStudentName.setText(t.getStudentName());
                etNickName.setText(t.getNickName());
                etIdentifyNo.setText(t.getIdCardNo());
                etBirthday.setText(t.getBirthday());
                etHealthCardNo.setText(t.getHealthCardNo());
                etDeviceId.setText(t.getBraceletCardNo());
                list = t.getAuthorizationUser();
                adapter = new ChildDetailsAdapter(getActivity(), t.getAuthorizationUser(), FragmentChildDetails.this);
                mRecyclerView.setAdapter(adapter);
                if (t.getSex() != null) {
                    if (t.getSex().equals("1")) {
                        sex_tv.setText("男");
                    } else {
                        sex_tv.setText("女");
                    }
                }
                class_tv.setText(t.getClassName() == null ? "" : t.getClassName());
            }

            @Override
            public void onError(int errorCode, String msg) {
                onHideWait();
            }
        });
        //initialization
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
        yearWheelView.setExtraText("年", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // The year index is offset from 1900. In 2024 the index is 124, which holds "2024".
        yearWheelView.setSelection(calendar.get(Calendar.YEAR) - 1900);

        monthWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        monthWheelView.setSkin(WheelView.Skin.Holo);
        monthWheelView.setWheelData(createMonthList());

        monthWheelView.setLoop(false);
        monthWheelView.setWheelSize(5);
        monthWheelView.setStyle(style);
        monthWheelView.setExtraText("月", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // Calendar.MONTH is zero-based, which matches the month list: March gives index 2, which
        // holds "3".
        monthWheelView.setSelection(calendar.get(Calendar.MONTH));

        dayWheelView.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        dayWheelView.setSkin(WheelView.Skin.Holo);
        dayWheelView.setWheelData(createDayList());

        dayWheelView.setLoop(false);
        dayWheelView.setWheelSize(5);
        dayWheelView.setStyle(style);
        dayWheelView.setExtraText
                ("日", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18), DensityUtils.dip2px(getActivity(), 30));
        // The day list starts at 1, so day 15 maps to index 14.
        dayWheelView.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);

    }

    @Override
    protected void initListener() {
        birthday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    return;
                }
                showSeletView();
            }
        });
        btn_bir_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a yyyy-MM-dd string from the wheel items. The items hold the values
                // themselves, while getCurrentPosition gives the value minus one for both month
                // and day.
                String year = (String) yearWheelView.getSelectionItem();
                String month = (String) monthWheelView.getSelectionItem();
                String day = (String) dayWheelView.getSelectionItem();
                // Positions 0 to 8 are the values 1 to 9, which need a leading zero. For example,
                // position 3 gives "4", which becomes "04".
                if (monthWheelView.getCurrentPosition() < 9) {
                    month = "0" + month;
                }
                if (dayWheelView.getCurrentPosition() < 9) {
                    day = "0" + day;
                }
                // Checks the day against the real length of the chosen month, because the day
                // wheel always offers 31 days. clear() drops the time fields, so only the set
                // year, month and day 1 count. For 2023 and month position 1 (February), the
                // maximum is 28, so day position 29 (day 30) fails with the toast.
                Calendar monthCalendar = Calendar.getInstance();
                monthCalendar.clear();
                monthCalendar.set(Integer.parseInt(year), monthWheelView.getCurrentPosition(), 1);
                if (dayWheelView.getCurrentPosition() + 1 > monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    ToastUtils.show(getActivity(), "日期不正确");
                    return;
                }
                // The parse result is null-checked: on null the panel stays open and no toast is
                // shown.
                Date date = EasyDateUtils.parseDateString(year + "-" + month + "-" + day, "yyyy-MM-dd");
                if (date == null) {
                    return;
                }
                // Only today or earlier is accepted. Today parses to midnight, which is before
                // now. A later date shows the no-future toast and keeps the panel open.
                int n = date.compareTo(new Date());
                if (n <= 0) {
                    etBirthday.setText(year + "-" + month + "-" + day);
                    hideSelectView();
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.toast_no_select_feature));
                }
            }
        });
        bindStudentAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    return;
                }
                // AddPhotoActivity talks back through static callbacks, so both are installed
                // before it starts. lSelect records the chosen path, and lButton commits it only
                // when a path was recorded.
                AddPhotoActivity.lButton = new AddPhotoActivity.OnFinishBtn() {
                    @Override
                    public void onClick() {
                        if (!TextUtils.isEmpty(photo)) {
                            commitPhoto(photo);
                        }
                    }
                };
                AddPhotoActivity.lSelect = new PhotoAddAdapter.OnFinishSelect() {
                    @Override
                    public void finish(String photoString, boolean isFinish) {
                        if (isFinish) {
                            photo = photoString;
                        } else {
                            photo = null;
                        }

                    }
                };
                AddPhotoActivity.setIsCrop(true);
                startActivity(new Intent(getActivity(), AddPhotoActivity.class));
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
                // The first tap enters edit mode and the next tap validates and saves. Edit mode
                // is not switched off here, because a successful save pops the fragment.
                if (!isEdit) {
                    isEdit = true;
                    sqIv.setVisibility(View.VISIBLE);
                    guideBar.setOnRightText("保存");
                    etIdentifyNo.setEnabled(true);
                    etIdentifyNo.setFocusable(true);// 设置输入框是否可以获得焦点，能输入东西
                    etIdentifyNo.setFocusableInTouchMode(true);// 设置输入框可见点击,无获取焦点时点击不可用
                    etIdentifyNo.requestFocus();// 无焦点时让输入框获取焦点
                    etNickName.setEnabled(true);
                } else {
                    // An empty ID number is allowed. A non-empty one must pass IDCardUtil
                    // verification before anything is sent.
                    if (!etIdentifyNo.getText().toString().equals("") && !IDCardUtil.getInstance().verify(etIdentifyNo.getText().toString())) {
                        ToastUtils.show(getActivity(), "身份证号码不正确");
                        return;
                    }
                    // Nothing is saved until the student data has loaded, because the request
                    // needs the bean's sex and class id.
                    if (bean == null) {
                        return;
                    }
                    closeKeyboard();
                    // Only the user ids of authorized users still in list are sent, so entries
                    // removed in onItemClick are dropped by this save. A null list sends an empty
                    // id list.
                    List<UserIDBean> userIDBeans = new ArrayList<>();
                    for (int i = 0; list != null && i < list.size(); i++) {
                        UserIDBean bean = new UserIDBean();
                        bean.setUserId(list.get(i).getUserId());
                        userIDBeans.add(bean);
                    }
                    onShowWait("正在修改");
                    // The student name is not sent. Sex and class id come from the loaded bean,
                    // the avatar is avat (possibly a fresh upload) and the birthday is the
                    // picker's text.
                    presenter.editStuInfo(studentId + "", etIdentifyNo.getText().toString().trim(), avat, etNickName.getText().toString().trim(), userIDBeans, bean.getSex(), bean.getClassId(), etBirthday.getText().toString().trim(), new onBaseResultListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // After a successful edit, the bound-student data is fetched again
                            // before the fragment closes. The wait dialog stays up until that
                            // second call ends, and either failure shows the server message.
                            presenter.getBindStudent(new onBaseResultListener<User>() {

                                @Override
                                public void onSuccess(User result) {
                                    onHideWait();
                                    ToastUtils.show(getActivity(), "修改成功!");
                                    getFragmentManager().popBackStack();
                                }

                                @Override
                                public void onError(int status, String message) {
                                    onHideWait();
                                    ToastUtils.show(getActivity(), message);

                                }
                            });

                        }

                        @Override
                        public void onError(int status, String message) {
                            onHideWait();
                            ToastUtils.show(getActivity(), message);

                        }

                    });


                }


            }
        });
        // Both rows open the same rebind dialog. isShouhuan is set first, so the dialog's "from"
        // extra and the later NEW_CARD_NO event both target the matching field.
        shouhuan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShouhuan = true;
                showDialog();
            }
        });
        health_card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShouhuan = false;
                showDialog();
            }
        });
        sqIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    return;
                }
                // Opens WarrantUserFragment on top of this one for the student's data id. This
                // reads bean, which is set once the student data has loaded.
                FragmentManagerHelper.getInstance().addFragment(FragmentChildDetails.this, WarrantUserFragment.newInstance(bean.getStudentDataId() + ""), WarrantUserFragment.class.getCanonicalName());
            }
        });
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
        // Removes the tapped authorized user from the local list only. The server receives the
        // change when the edit is saved.
        if (isEdit) {
            list.remove(position);
            adapter.setData(list);
        } else {
            ToastUtils.show(getActivity(), "当前不处于编辑状态");
        }

    }

    @Override
    public void onShowWait(String msg) {
        WaittingDialog.showDialog(getActivity(), msg, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onEmptyRefresh() {

    }

    @Override
    protected BindStudentPresenter getPresenter() {
        return new BindStudentPresenterIml();
    }

    /**
     * 提交头像
     *
     * @param photo
     */
    private void commitPhoto(String photo) {
        // Uploading has two steps. This call starts compression tagged with REQUEST_COMPRESS, and
        // onEventMainThread receives the compressed file and uploads it. The wait dialog shown
        // here is hidden by the upload callbacks.
        onShowWait(getString(R.string.toast_commit));
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(photo);
        CompressUtils.compress(getActivity(), imageList, REQUEST_COMPRESS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent e) {
        // Uploads the first compressed path with CropApi and stores the returned data string as
        // the new avatar URL. The wait dialog from commitPhoto is hidden on success and on
        // failure, and a failure shows the exception message.
        if (EventUtils.IMAGE_COMPRESS_SUCCESS_NOTIFICATION == e.eId) {
            EventCompressPhotos date = (EventCompressPhotos) e.date;
            System.out.println("------------------->获取图片" + date.date.get(0));
            CropApi cropApi = new CropApi();
            cropApi.uploadAvatar(date.date.get(0)).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    onHideWait();
                    ApiResult apiResult = (ApiResult) o;
                    System.out.println("------------------->获取图片11111111111111111111" + (String) apiResult.getData());
                    // The new URL stays only in avat until the user saves. It is shown here
                    // without the circle transformation used when loading the student.
                    avat = (String) apiResult.getData();
                    Glide.with(getActivity()).load(avat).centerCrop()
                            .placeholder(R.mipmap.bb_mr)
                            .error(R.mipmap.bb_mr)
                            .into(iconIv);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onHideWait();
                    ToastUtils.show(getActivity(), throwable.getMessage());
                }
            });
        } else if (EventUtils.NEW_CARD_NO == e.eId) {
            // The card number sent from BindDeviceActivity goes to the field chosen by the last
            // rebind row tapped.
            if (isShouhuan) {
                etDeviceId.setText(e.date + "");
            } else {
                etHealthCardNo.setText(e.date + "");
            }
        }
    }

    @Override
    public void onDestroyView() {
        etStudentName = null;
        super.onDestroyView();
        // Unregisters after the views are torn down, matching the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    private void closeKeyboard() {
        // peekDecorView can return null when the window has no decor view yet. In that case no
        // hide request is made.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Posts UPDATE_DATA with no payload whenever this fragment is destroyed, whether or not
        // anything was saved, so subscribers can reload.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
    }

    /**
     * Asks for confirmation before rebinding. On confirm it starts BindDeviceActivity with "from"
     * set to 1 for the bracelet or 2 for the health card, plus the student id. Either button
     * dismisses the dialog.
     */
    private void showDialog() {
        NormalDialog dialog = new NormalDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setTitile("提示");
        dialog.setContent("确定要重新绑定吗?");
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BindDeviceActivity.class);
                if (isShouhuan) {
                    intent.putExtra("from", 1);
                } else {
                    intent.putExtra("from", 2);
                }
                intent.putExtra("id", studentId);
                startActivity(intent);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Years 1900 to 2100 inclusive, 201 entries. The selection in initData relies on index 0 being
     * 1900.
     */
    private List createYearList() {
        List list = new ArrayList();
        for (int i = 1900; i < 2101; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Months 1 to 12, so each index equals the zero-based Calendar month number.
     */
    private List createMonthList() {
        List list = new ArrayList();
        for (int i = 1; i < 13; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Always 31 days. The confirm handler rejects any day past the end of the chosen month.
     */
    private List createDayList() {
        List list = new ArrayList();
        for (int i = 1; i < 32; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Slides the birthday panel in from the bottom and shows the mask behind it.
     */
    private void showSeletView() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        birSelectLayout.startAnimation(animation);
        birSelectLayout.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * The mask is hidden at once. The panel is set INVISIBLE rather than GONE once the slide-out
     * animation starts.
     */
    private void hideSelectView() {
        mask.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        birSelectLayout.startAnimation(animation);
        birSelectLayout.setVisibility(View.INVISIBLE);
    }

}
