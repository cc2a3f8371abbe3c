/*
 * Drives the "mine" screen: a header with the user's name and avatar, a list of bound students, a
 * list of bound devices, and buttons that open other fragments. The student list is read from JSON
 * kept in shared preferences by initData and refreshed from the server by getData. Devices come
 * from two fetches: getBindedDevices fills the visible list and the cache, while getBindDevice
 * only fills the cache under "bind_device" and "ALL_device" for other screens. Event-bus messages
 * and the "logout_success" RxManage channel trigger these refreshes, and many actions first check
 * the login token and send a guest to the login activity. initData, initListener and every
 * callback use the views and adapters that initView assigns, so they rely on it having run first.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.adapter.MyDevicesAdapter;
import com.calsalio.campus.adapter.PajsAdapter;
import com.calsalio.campus.api.DeviceApi;
import com.calsalio.campus.api.ListApi;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.model.iml.DeviceModelImpl;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.activity.BindDeviceActivity;
import com.calsalio.campus.utils.CircleTransformation;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LoginUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.NormalDialog;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Serves as the row listener for both lists: student rows call onItemClick and onItemMoreClick
 * through PajsAdapter, and device rows call the onDevice methods through MyDevicesAdapter. The
 * presenter supplies the student-unbind and bracelet-unbind requests.
 */
public class FragmentMine extends BasePresenterFragment<InputPresenterIml> implements OnItemClickListener, MyDevicesAdapter.DeviceIntemOnClick {

    private Button add_student_button;
    private Button add_device_button;
    private ImageView ivAvatar;
    private TextView tv_name;
    private RelativeLayout rl_mine;
    private TextView my_child;
    private TextView btn_device;
    private TextView tv_report;
    private TextView btn_collection;
    private TextView btn_setting;
    private TextView btn_interact;
    private GuideBar guideBar;
    /**
     * Shown while the stored student list has fewer than five entries and hidden at five or more,
     * so four students keep the add button and five remove it; initData and getData both apply
     * this rule.
     */
    private LinearLayout add_student_layout;
    private LinearLayout add_device_layout;

    /**
     * Student list; its adapter is rebuilt on each logged-in initData call, so pajsAdapter stays
     * null until the first such call.
     */
    RecyclerView my_child_recycler_view;
    private PajsAdapter pajsAdapter;


    /**
     * 我的设备
     */
    RecyclerView mRecyclerView;
    /**
     * Device adapter, created once in initView with no data, filled by updateBindedDeviceList and
     * edited in place by the delete flows.
     */
    private MyDevicesAdapter adapter;

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so bus events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        initRxManager();

        add_student_layout = viewGroup.findViewById(R.id.add_student_layout);
        add_device_layout = viewGroup.findViewById(R.id.add_device_layout);
        add_device_button = viewGroup.findViewById(R.id.add_device_button);
        add_student_button = viewGroup.findViewById(R.id.add_student_button);
        guideBar = (GuideBar) viewGroup.findViewById(R.id.guideBar);
        rl_mine = (RelativeLayout) viewGroup.findViewById(R.id.rl_mine);
        ivAvatar = (ImageView) viewGroup.findViewById(R.id.iv_avatar);
        tv_name = (TextView) viewGroup.findViewById(R.id.tv_name);
        my_child = viewGroup.findViewById(R.id.my_child);
        btn_device = viewGroup.findViewById(R.id.btn_device);
        tv_report = viewGroup.findViewById(R.id.tv_report);
        btn_collection = viewGroup.findViewById(R.id.btn_collection);
        btn_setting = viewGroup.findViewById(R.id.btn_setting);
        btn_interact = viewGroup.findViewById(R.id.btn_interact);

        my_child_recycler_view = viewGroup.findViewById(R.id.my_child_recycler_view);
        // Both layout managers refuse vertical scrolling, so each list lays out all its rows and
        // never scrolls by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        LinearLayoutManager mLinearLayoutManager;
        mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The student list takes linearLayoutManager; the device list below takes
        // mLinearLayoutManager.
        my_child_recycler_view.setLayoutManager(linearLayoutManager);

        // RecyclerView我的设备
        mRecyclerView = (RecyclerView) viewGroup.findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Starts with no data; this fragment receives the device row's click, settings and delete
        // callbacks.
        adapter = new MyDevicesAdapter(getActivity(), null, FragmentMine.this);
        mRecyclerView.setAdapter(adapter);


        //设置按钮
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive while the fragment is hidden are dropped, so a covered screen
                // opens nothing.
                if (isHidden()) {
                    return;
                }
                // A guest goes to the login activity and the action stops; the user must tap again
                // after logging in.
                if (!TokenManager.getInstance().isLogin()) {

                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                // Every target fragment is pushed through FragmentManagerHelper with this fragment
                // as origin and a class canonical name as tag.
                FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentSetting.newInstance(), FragmentSetting.class
                        .getCanonicalName());
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden()) {
                    return;
                }
                if (!TokenManager.getInstance().isLogin()) {

                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                //网络判断
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Without a network a toast is shown and nothing opens.
                    ToastUtils.show(getActivity(), "网络异常");
                    return;
                }


                // Reports need a bound student; without one a toast asks to bind first and the
                // bind-student fragment opens in place of the report list.
                if (LoginUtils.isBinded()) {
                    FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, MonthlyReportListFragment.newInstance(), MonthlyReportListFragment.class
                            .getCanonicalName());
                } else {
                    ToastUtils.show(getActivity(), "请先绑定学生信息");
                    FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class
                            .getCanonicalName());
                }

            }
        });

        //互动
        btn_interact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hidden and login guards as the settings button, without a network check.
                if (isHidden()) {
                    return;
                }
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, new FragmentInteract(), FragmentInteract.class
                        .getCanonicalName());
            }
        });

        //我的收藏点击
        btn_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the settings, report, interact and profile buttons, this one has no
                // hidden check, but it still needs login and network.
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                //网络判断
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), "网络异常");
                    return;
                }
                FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, new CollectionFragment(), FragmentMine.class
                        .getCanonicalName());
            }
        });
        //个人信息详情
        rl_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden()) {
                    return;
                }
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                // Tapping the header row opens the user-information activity.
                HetUserInfoActivity.startUserCenterActivity(getActivity());
            }
        });
        guideBar.setOnLeftVisible(false);
        // At creation a logged-in user only gets the device cache filled; the visible device list
        // is loaded in onResume.
        if (TokenManager.getInstance().isLogin()) {
            getBindDevice();
        }
    }


    /**
     * Fetches devices for display; on success the data list, which may be null or empty, goes to
     * updateBindedDeviceList.
     */
    public void getBindedDevices() {

        DeviceApi.getInstance().getBindedDevices().subscribe(new Action1<ApiResult<List<Device>>>() {
            @Override
            public void call(ApiResult<List<Device>> listApiResult) {
                List<Device> list = listApiResult.getData();
                updateBindedDeviceList(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // Errors whose message is exactly "Socket closed" or "Canceled" are taken as
                // aborted requests and dropped quietly; any other message is shown as a toast.
                if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                    return;
                }
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });
    }

    /**
     * Applies a fetched device list to both the adapter and the cache.
     */
    public void updateBindedDeviceList(List<Device> devices) {
        // A response may arrive after the view is gone or the fragment is detached; then nothing
        // changes, the cache included.
        if (mRecyclerView == null || isDetached()) {
            return;
        }


        if (devices != null && devices.size() > 0) {
            // The cache gets an ArrayList copy while the adapter gets the list as received; three
            // devices give three entries under "ALL_device", and "bind_device" is left as it was.
            ArrayList<Device> deviceList = new ArrayList<Device>();
            deviceList.addAll(devices);
            //把集合存入缓存
            CacheManager.getInstance().getCache().put("ALL_device", deviceList);
            adapter.setListData(devices);
        } else {
            // A null or empty result empties the list and removes both cache keys, so other
            // screens see no device.
            adapter.clearData();
            CacheManager.getInstance().getCache().remove("bind_device");
            CacheManager.getInstance().getCache().remove("ALL_device");
        }

    }

    @Override
    public void onHideWait() {

    }

    @Override
    public void onShowWait(String message) {

    }

    @Override
    public boolean onItemLongClick(ViewGroup viewGroup, View view, int position, Object
            item) {
        return false;
    }

    @Override
    public void onDestroyView() {
        // A null tv_name marks a destroyed view; onResume and the logout callback check it before
        // touching the header.
        tv_name = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Each time the fragment becomes visible, the student list is rebuilt from preferences.
        initData();

    }

    @Override
    protected void initData() {
        // When logged out nothing changes here; the logout event handler empties the adapters
        // itself.
        if (TokenManager.getInstance().isLogin()) {
            String strs = SharePreferenceUtils.getInstance().getStudentData();
            // Gson returns null when no JSON is stored, and the null check below treats that like
            // an empty list.
            List<Student> students = new Gson().fromJson(strs, new TypeToken<List<Student>>() {
            }.getType());
            if (students != null && students.size() >= 5) {
                add_student_layout.setVisibility(View.GONE);
            } else {
                add_student_layout.setVisibility(View.VISIBLE);
            }
            // A fresh adapter on every call, with this fragment as the listener for opening and
            // unbinding students.
            pajsAdapter = new PajsAdapter(getActivity(), students, this);
            my_child_recycler_view.setAdapter(pajsAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logout channel is registered again on every resume as well as in initView.
        initRxManager();

        // These defaults remain when logged out, and also when reading the user model throws.
        String userName = "未登录";
        String imageUrl = "";

        if (TokenManager.getInstance().isLogin()) {
            getBindedDevices();
            // Any exception while reading the user model is swallowed, so the header falls back to
            // the logged-out label and an empty avatar URL.
            try {
                User user = new User();
                user.name = HetUserManager.getInstance().getUserModel().getUserName();
                user.sex = HetUserManager.getInstance().getUserModel().getSex();
                user.birthday = HetUserManager.getInstance().getUserModel().getBirthday();
                user.weight = HetUserManager.getInstance().getUserModel().getWeight();
                user.city = HetUserManager.getInstance().getUserModel().getCity();
                user.avatar = HetUserManager.getInstance().getUserModel().getAvatar();

                // A logged-in user with no name shows a blank name, not the logged-out label.
                userName = TextUtils.isEmpty(user.name) ? "" : user.name;
                imageUrl = user.avatar;
            } catch (Exception e) {

            }
        } else {
            userName = "未登录";
            imageUrl = "";
        }

        // Skipped once the view is destroyed. The avatar is cropped to a circle, with the default
        // drawable as both placeholder and error image.
        if (tv_name != null) {
            tv_name.setText(userName);
            Glide.with(this).load(imageUrl).centerCrop().placeholder(R.drawable.wd_default).bitmapTransform(new CircleTransformation(getActivity()))
                    .error(R.drawable.wd_default).into(ivAvatar);
        }
    }

    @Override
    protected void initListener() {

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen opens only when initialJudgment passes its login, network and
                // bound-student checks.
                if (initialJudgment()) {


                    FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentMessage.newInstance(), FragmentMessage.class
                            .getCanonicalName());

                }


            }
        });

        add_student_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                // After the login check this button starts BindDeviceActivity.
                Intent intent = new Intent(getContext(), BindDeviceActivity.class);
                startActivity(intent);
            }
        });

        btn_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here: the device-scan fragment opens directly.
                FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentScanBleDevice.newInstance(), FragmentScanBleDevice.class
                        .getCanonicalName());
            }
        });

        //添加设备点击
        add_device_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                // A logged-in user goes to the fragment for choosing a device type.
                FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentChoiceDevice.newInstance(), FragmentChoiceDevice.class
                        .getCanonicalName());
            }
        });
    }


    /**
     * Delivered on the main thread, so the handler can change views and adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {

        // A user refresh or a login rebuilds the student list from preferences.
        if (event.eId == EventUtils.REF_USER || event.eId == EventUtils.REF_LOGIN_SUCCESS
                ) {
            initData();
        } else if (event.eId == EventUtils.REF_LOGOUT_SUCCESS) {
            // Once the token is gone, initData does nothing, so both adapters are emptied here;
            // this relies on pajsAdapter having been made by an earlier logged-in initData.
            initData();
            pajsAdapter.setData(null);
            adapter.setListData(null);
        } else if (EventUtils.BIND_DEVICE == event.eId) {
            // Binding a device, like the CHECK_MINE event, refetches both the device cache and the
            // student list from the server.
            getData();
        } else if (EventUtils.REF_NEW_DEVICE == event.eId) {
            // A device bound, unbound or given another child: the list is loaded again.
            getBindedDevices();
        } else if (EventUtils.CHECK_MINE == event.eId) {
            getData();
        }
    }

    /**
     * On logout the header is reset to the logged-out label and the default avatar.
     */
    private void initRxManager() {
        //登出成功
        RxManage.getInstance().register("logout_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // A destroyed view has nothing to reset.
                if (tv_name == null) {
                    return;
                }
                tv_name.setText("未登录");
                Glide.with(FragmentMine.this).load("").centerCrop().placeholder(R.drawable.wd_default).bitmapTransform(new
                        CircleTransformation(getActivity())).error(R.drawable.wd_default).into(ivAvatar);
            }
        });
    }


    /**
     * Fills the cache only and never touches the device list; on error the cache stays as it was.
     */
    private void getBindDevice() {
        DeviceModelImpl.newInstance().getBindedDevices().subscribe(new Action1<ApiResult<List<Device>>>() {
            @Override
            public void call(ApiResult<List<Device>> listApiResult) {
                List<Device> list = listApiResult.getData();
                if (list != null && list.size() > 0) {
                    // The first device becomes the current one; a result of [A, B] caches A under
                    // "bind_device" and a copy of [A, B] under "ALL_device".
                    CacheManager.getInstance().getCache().put("bind_device", list.get(0));
                    //把集合存入缓存
                    ArrayList<Device> deviceList = new ArrayList<Device>();
                    deviceList.addAll(list);
                    CacheManager.getInstance().getCache().put("ALL_device", deviceList);
                } else {
                    CacheManager.getInstance().getCache().remove("bind_device");
                    CacheManager.getInstance().getCache().remove("ALL_device");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /***
     * item 孩子的点击事件
     */
    @Override
    public void onItemClick(ViewGroup viewGroup, View view, int position, Object item) {
        // Opening a student's details needs login; a guest is sent to log in.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
            return;
        }
        Student student = (Student) item;


        Bundle bundle = new Bundle();
        FragmentChildDetails fragment = new FragmentChildDetails();
        bundle.putString("title", student.getName());
        // The student id is passed as a string and the row position is passed as well, both read
        // by the details fragment.
        bundle.putString("id", student.getStudentDataId() + "");
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, fragment, FragmentChildDetails.class
                .getCanonicalName());


    }

    /***
     * 解绑kid
     */
    @Override
    public void onItemMoreClick(ViewGroup viewGroup, View view, final int position, final Object item) {


        // Unbinding starts without a confirmation and sends the row's student id to the presenter.
        final Student student = (Student) item;
        onShowWait("正在解绑");
        presenter.unbund(student.getStudentDataId() + "").subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apiResult) {
                onHideWait();
                // Code 0 means the unbind succeeded; any other code shows the server's message.
                if (apiResult.getCode() == 0) {

                    ToastUtils.show(getActivity(), "解绑成功");
                    String strs = SharePreferenceUtils.getInstance().getStudentData();

                    List<Student> studentList = new Gson().fromJson(strs, new TypeToken<List<Student>>() {
                    }.getType());
                    // Removes by row position from a freshly parsed copy of the stored list, so it
                    // relies on the adapter rows being in the same order as the stored JSON.
                    studentList.remove(position);


                    // The shortened list goes to preferences, the current user and the adapter,
                    // keeping all three in step.
                    SharePreferenceUtils.getInstance().saveStudentData(new Gson().toJson(studentList));
                    UserManager.getInstance().getUser().student = studentList;
                    pajsAdapter.setData(studentList);

                    // The removed student's stored survey time is dropped too.
                    SurveyModelImpl.CallSurveyTime.getInstance(getContext()).removeCallSurveyTime(String.valueOf(student.getStudentDataId()));
                } else {
                    ToastUtils.show(getActivity(), apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                // Same filter: aborted requests are silent and other errors are toasted.
                if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                    return;
                }
                ToastUtils.show(getActivity(), throwable.getMessage());
            }
        });


    }


    /**
     * Refreshes from the server only when logged in; a guest gets no request.
     */
    public void getData() {
        if (TokenManager.getInstance().isLogin()) {
            getBindDevice();

            // The student fetch runs beside getBindDevice, and their responses may arrive in
            // either order.
            ListApi.getInstance().getBindStudent(UserManager.getInstance().getUser()).subscribe(new Action1<ApiResult<List<Student>>>() {
                @Override
                public void call(ApiResult<List<Student>> listApiResult) {
                    List<Student> studentList = listApiResult.getData();
                    // The server result is stored as received; a null list is written as the JSON
                    // "null", which initData later reads back as null.
                    SharePreferenceUtils.getInstance().saveStudentData(new Gson().toJson(studentList));

                    // Same five-student threshold as initData.
                    if (studentList != null && studentList.size() >= 5) {
                        add_student_layout.setVisibility(View.GONE);
                    } else {
                        add_student_layout.setVisibility(View.VISIBLE);
                    }

                    pajsAdapter.setData(studentList);

                }
            }, new Action1<Throwable>() {
                // Errors are ignored; stored students and the list stay as they were.
                @Override
                public void call(Throwable throwable) {

                }
            });

        }
    }


    /***
     * 设备点击
     */
    @Override
    public void onDeviceItemClick(ViewGroup viewGroup, View view, int position, Object item) {
        Device device = (Device) item;
        // Only deviceTypeId 6 opens a detail screen; taps on any other type do nothing.
        if (6 == device.deviceTypeId) {


            // The tapped device becomes the cached current device before its screen opens.
            CacheManager.getInstance().getCache().put("bind_device", device);
            FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentSleepDetection.newInstance(device), FragmentSleepDetection.class
                    .getCanonicalName());
        }

    }

    /****
     * 设备item 设置
     */
    @Override
    public void onDeviceItemoreClick(ViewGroup viewGroup, View view, int position, Object item) {

        // Device settings need login.
        if (!TokenManager.getInstance().isLogin()) {

            HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
            return;
        }
        final Device device = (Device) item;

        // The student whose id equals device.studentDataId supplies the icon URL; if none matches,
        // the icon stored earlier stays.
        String strs = SharePreferenceUtils.getInstance().getStudentData();

        List<Student> studentList = new Gson().fromJson(strs, new TypeToken<List<Student>>() {
        }.getType());
        // Without stored student data nothing is saved and the device screen does not open.
        if (studentList != null) {
            for (int i = 0; i < studentList.size(); i++) {
                if (studentList.get(i).getStudentDataId() == device.studentDataId) {
                    SharePreferenceUtils.getInstance().saveDeviceUserIcon(studentList.get(i).getUrl());
                    break;
                }
            }
            // Name and student id come from the device, not from the matched student.
            SharePreferenceUtils.getInstance().saveDeviceUserName(device.studentName);
            SharePreferenceUtils.getInstance().saveStudentId(device.studentDataId);
            FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentMyDevice.newInstance(device), FragmentMyDevice
                    .class
                    .getCanonicalName());
        }


    }


    @Override
    public void onDeviceItemDeleteClick(ViewGroup viewGroup, View view, int position, Object item) {


        final Device device = (Device) item;

        // Two deletion paths exist: type 6 unbinds through DetailApi, and bind type "111" through
        // presenter.bindForBracelet; any other device gets no dialog.
        if (6 == device.deviceTypeId) {

            final NormalDialog dialog = new NormalDialog(getActivity());
            // Not cancelable, so only the dialog's two buttons close it.
            dialog.setCancelable(false);
            dialog.setContent("确定解除示例科技[" + device.deviceName + "]设备");
            dialog.setListener(new View.OnClickListener()

                               {
                                   @Override
                                   public void onClick(View v) {

                                       final DeviceBean<String> params = new DeviceBean();
                                       params.setDeviceId(device.deviceId);
                                       // Unbinds by device id; the string result is not inspected,
                                       // and any success runs the removal below.
                                       DetailApi.getApi().unbind(device.deviceId).subscribe(new Action1<String>() {
                                                                                                @Override
                                                                                                public void call(String
                                                                                                                         s) {
                                                                                                    if (FragmentMine.this ==
                                                                                                            null) {
                                                                                                        return;
                                                                                                    }
                                                                                                    // A detached fragment skips the update.
                                                                                                    if (isDetached()) {
                                                                                                        return;
                                                                                                    }
                                                                                                    // The list change is posted through the fragment's
                                                                                                    // handler rather than made inside the subscriber
                                                                                                    // callback.
                                                                                                    getHandler().post(new
                                                                                                                              Runnable() {
                                                                                                                                  @Override
                                                                                                                                  public void
                                                                                                                                  run() {

                                                                                                                                      // The device is removed from the adapter's data at
                                                                                                                                      // once, so the row disappears before the reload
                                                                                                                                      // finishes.
                                                                                                                                      adapter.getData().remove(device);
                                                                                                                                      // If the cached current device has the same
                                                                                                                                      // non-empty deviceId as the one removed, it is
                                                                                                                                      // dropped from the cache so other screens stop using
                                                                                                                                      // it.
                                                                                                                                      Device local_device
                                                                                                                                              = (Device) CacheManager.getInstance().getCache().getAsObject("bind_device");
                                                                                                                                      if (local_device !=
                                                                                                                                              null
                                                                                                                                              &&
                                                                                                                                              !TextUtils.isEmpty(local_device.deviceId)
                                                                                                                                              &&
                                                                                                                                              !TextUtils.isEmpty(device.deviceId)
                                                                                                                                              &&
                                                                                                                                              local_device.deviceId.equals(device.deviceId))

                                                                                                                                          CacheManager.getInstance().getCache().remove("bind_device");
                                                                                                                                      adapter.notifyDataSetChanged();
                                                                                                                                      // The list is then refetched, so it ends up matching
                                                                                                                                      // the server.
                                                                                                                                      getBindedDevices();
                                                                                                                                  }
                                                                                                                              }
                                                                                                    );

                                                                                                }
                                                                                            }

                                               , new Action1<Throwable>() {
                                                   @Override
                                                   public void call(final Throwable throwable) {
                                                       if (FragmentMine.this == null) {
                                                           return;
                                                       }
                                                       if (isDetached()) {
                                                           return;
                                                       }
                                                       // Error toasts go through the handler as well, after
                                                       // the detached check.
                                                       getHandler().post(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               // Aborted requests are silent; other errors are
                                                               // toasted.
                                                               if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                                                                   return;
                                                               }
                                                               ToastUtils.show(getActivity(), throwable.getMessage());
                                                           }
                                                       });


                                                   }
                                               }
                       );


                   }

               }, new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The cancel button only closes the dialog.
                                               dialog.dismiss();
                                           }
                                       }

            );
            dialog.show();


        } else if (device.getBindType().equals("111")) {
            final NormalDialog dialog = new NormalDialog(getActivity());
            dialog.setCancelable(false);
            dialog.setContent("确定解除示例科技[" + device.deviceName + "]设备");
            dialog.setListener(new View.OnClickListener()

                               {
                                   @Override
                                   public void onClick(View v) {

                                       final DeviceBean<String> params = new DeviceBean();
                                       params.setDeviceId(device.deviceId);

                                       // Sends the device id with "2" and empty strings for the
                                       // other arguments; the result code decides the outcome.
                                       presenter.bindForBracelet("",device.deviceId,"2","","").subscribe(new Action1<ApiResult<String>>() {
                                                                                                             @Override
                                                                                                             public void call
                                                                                                                     (ApiResult<String> apiResult) {
                                                                                                                 onHideWait();
                                                                                                                 // Code 0 runs the same removal, cache check and
                                                                                                                 // reload as the type-6 path, here inside the
                                                                                                                 // callback itself.
                                                                                                                 if (apiResult.getCode() == 0) {

                                                                                                                     adapter.getData().remove(device);

                                                                                                                     Device local_device = (Device) CacheManager.getInstance().getCache().getAsObject("bind_device");
                                                                                                                     if (local_device != null && !TextUtils.isEmpty(local_device.deviceId) && !TextUtils.isEmpty(device.deviceId) && local_device.deviceId.equals(device.deviceId))
                                                                                                                         CacheManager.getInstance().getCache().remove("bind_device");
                                                                                                                            adapter.notifyDataSetChanged();
                                                                                                                     getBindedDevices();


                                                                                                                 } else {
                                                                                                                     // A non-zero code shows the server's message and
                                                                                                                     // leaves the list unchanged.
                                                                                                                     ToastUtils.show(getActivity(), apiResult.getMsg());
                                                                                                                 }
                                                                                                             }
                                                                                                         }, new Action1<Throwable>() {
                                                                                                             @Override
                                                                                                             public void call(Throwable throwable) {
                                                                                                                 onHideWait();
                                                                                                                 if ("Socket closed".equals(throwable.getMessage()) || "Canceled".equals(throwable.getMessage())) {
                                                                                                                     return;
                                                                                                                 }
                                                                                                                 ToastUtils.show(getActivity(), throwable.getMessage());
                                                                                                             }
                                                                                                         }

                       );
                                                                                                         }

                                                                                                     }, new View.OnClickListener()

                   {
                       @Override
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   }

               );
               dialog.show();

           }

           }

    /**
     * 初始判断是否是登录用户、是否联网、是否绑定孩子
     */
    private boolean initialJudgment() {
        // Checks run in order login, network, bound student, and the first failure acts and
        // returns false; a logged-in user who is offline gets a toast and binding is never
        // checked.
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
            return false;
        } else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "网络异常");
            return false;
        } else if (!LoginUtils.isBinded()) {
            // A missing binding sends the user to the bind-student fragment as a side effect of
            // the check.
            ToastUtils.show(getActivity(), "请先绑定学生信息");
            FragmentManagerHelper.getInstance().addFragment(FragmentMine.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class
                    .getCanonicalName());
            return false;
        } else {
            // Every check passed, so the caller may go on.
            return true;
        }
    }
}
