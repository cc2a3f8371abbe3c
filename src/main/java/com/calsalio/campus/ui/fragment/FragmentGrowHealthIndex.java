/*
 * Drives the home screen for the selected bound student, showing growth index and class rank,
 * attendance and body figures, classroom and outdoor environment grades, recipes, daily tasks and
 * an interest map with tappable markers. The fragment acts as the HomeView for a HomePresenter:
 * getAllData issues today's requests, and each result comes back through an update method that
 * either fills a section or resets it to placeholders. The bound students are kept as JSON in
 * SharePreferenceUtils, and the selected position is kept in CacheManager under "student_number";
 * every click handler and callback reads both again instead of caching them. Login and binding
 * state from TokenManager and LoginUtils decide whether data is loaded, whether a login screen
 * opens, or whether exit and defaultData reset the page. EventBus events and named RxManage
 * channels trigger these reloads and resets.
 */
package com.calsalio.campus.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.adapter.HomePageTaskAdapter;
import com.calsalio.campus.adapter.PopViewListView;
import com.calsalio.campus.adapter.RecipeAdapter;
import com.calsalio.campus.adapter.TipIndexGradeAdapter;
import com.calsalio.campus.api.ListApi;
import com.calsalio.campus.bean.AttendenecAndHealthDataBean;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.EnvironIndex;
import com.calsalio.campus.bean.EnvironmentDataBean;
import com.calsalio.campus.bean.HomeHealthInfo;
import com.calsalio.campus.bean.HomeTaskBean;
import com.calsalio.campus.bean.Index;
import com.calsalio.campus.bean.IndexInterestData;
import com.calsalio.campus.bean.InterestDataBean;
import com.calsalio.campus.bean.RadarBean;
import com.calsalio.campus.bean.RecipeDataBean;
import com.calsalio.campus.bean.School;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.TaskBean;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.bean.WindowPageBean;
import com.calsalio.campus.ble.BleManager;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.HomePresenter;
import com.calsalio.campus.presenter.iml.HomePresenterIml;
import com.calsalio.campus.ui.activity.BindDeviceActivity;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;
import com.calsalio.campus.ui.iView.HomeView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.JPushManager;
import com.calsalio.campus.utils.LoginUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.PageDialog;
import com.calsalio.campus.widget.TipIndexGradeListDialog;
import com.calsalio.campus.widget.WaittingDialog;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Implementing HomeView lets the presenter push each result into one of the update methods below.
 * PageCountInterface hands back the window page the user opened from PageDialog, and
 * TaskListOnItemClickInterface hands back tapped rows from the task list.
 */
public class FragmentGrowHealthIndex extends BasePresenterFragment<HomePresenter> implements HomeView, PageDialog.PageCountInterface, HomePageTaskAdapter.TaskListOnItemClickInterface {

    private static final String TAG = FragmentGrowHealthIndex.class.getCanonicalName();
    GuideBar guideBar;
    private ListView userListView;
    private PopViewListView adapter;
    private TextView temp_tv;
    private TextView vision_left_tv;
    private TextView vision_right_tv;
    private TextView step_tv;
    private TextView water_tv;
    private TextView sleep_hour_tv;
    private TextView sleep_minute_tv;
    private TextView bmi_tv;
    /**
     * Stays null until initView finds it, so initBle has a view to hand to BleManager only after
     * that lookup has run.
     */
    private WebView webView = null;
    /**
     * Student-switcher dropdown. It shows userListView under guideBar, and its item handler
     * changes the selected student and reloads the page.
     */
    private PopupWindow pop;

    private RelativeLayout progress_layout;
    private RelativeLayout task_more_layout;
    private ProgressBar task_progressBar;
    private TextView progress_tv;

    private TextView temp_company_tv;
    private TextView left_company_tv;
    private TextView right_company_tv;
    private TextView step_company_tv;
    private TextView water_company_tv;
    private TextView sleep_hour_company_tv;
    private TextView sleep_minute_company_tv;


    private TextView lixiao_time;
    private TextView ruxiao_time;


    private TextView shipu_more;
    private RelativeLayout shipu_more_layout;
    private TextView task_more_tv;
    private RelativeLayout vision_layout;

    PullToRefreshView pullToRefresh;


    private HomePageTaskAdapter taskAdapter;
    private RecyclerView task_recylcerview;

    private RelativeLayout iv_water_tips;
    private RelativeLayout iv_humidity_tips;
    private RelativeLayout iv_temperature_tips;
    private RelativeLayout iv_out_tips;
    private RelativeLayout iv_class_tips;
    private TextView class_envi_tv;
    private TextView out_envi_tv;
    private LinearLayout health_index_layout;
    private TextView health_index_tv;
    private TextView class_rank_tv;
    private TextView class_co2_tv;
    private TextView class_room_index_tv;
    private TextView review_tv;

    /**
     * Built in initData from the fixed create*Grade tables and shown by the tip dialogs. The
     * outdoor and classroom PM2.5 tips share pm25GradeAdapter.
     */
    TipIndexGradeAdapter pm25GradeAdapter;
    TipIndexGradeAdapter co2GradeAdapter;
    TipIndexGradeAdapter temperatureGradeAdapter;
    TipIndexGradeAdapter humidityGradeAdapter;
    TipIndexGradeAdapter waterGradeAdapter;

    private HomeHealthInfo healthInfo;

    private RecyclerView homepage_recipe_recylcerview;
    private RecipeAdapter recipeAdapter;

    private RelativeLayout temp_layout;
    private RelativeLayout bmi_layout;
    private RelativeLayout step_layout;
    private RelativeLayout water_layout;
    private RelativeLayout sleep_layout;
    private RelativeLayout map_layout;

    private LinearLayout map_popup_layout;
    private TextView location_name_tv;
    private TextView location_time_tv;
    private TextView location_heartrate_tv;
    /**
     * Bubble shown over a tapped map marker. Its content view is mapPopupLayout, whose background
     * and padding switch with the side the bubble opens on.
     */
    private PopupWindow mapPopup;
    private View mapPopupLayout;

    /**
     * Assembled in getStudent from UserManager, or from the login SDK's user model when
     * UserManager has none. It is then given the student list and school and stored back into
     * UserManager.
     */
    private User user;


    private ImageView map_iv;
    private TextView interest_more_tv;

    private TextView tv_environ_temperature;
    private TextView tv_environ_humidity;
    private TextView tv_environ_water;
    private RelativeLayout inter_layout;


    private TextView tv_environ_company;
    private TextView tv_humidity_company;

    /**
     * Starts true, becomes false in initMapData and true again once the map image has loaded.
     * mapPopShow returns without showing the bubble while it is false.
     */
    private boolean isLoadMapIvSucess = true;


    /**
     * Tracks whether this page is hidden, set by onHiddenChanged, by events and by
     * pull-to-refresh. Marker taps and mapPopShow do nothing while it is true.
     */
    private boolean isHidden = false;
    /**
     * True from onShowWait until onHideWait or the delayed dismissal in dissHideWait runs.
     */
    private boolean isLoadingShow = false;

    private LinearLayout school_time_layout;
    private NestedScrollView index_scrollview;

    /**
     * Glide listener for the map image. A failed load hides the map section through initMapData.
     * Returning false from both callbacks leaves Glide to go on notifying the target as usual.
     */
    private RequestListener<String, GlideDrawable> errorListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
            initMapData();
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
            return false;
        }
    };

    /**
     * The Rx handlers are registered before the base class builds the view. The login check then
     * runs on a separate thread.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initRxManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The login screen opens only when there is no token and the "advert_click"
                // preference is not set.
                if (!TokenManager.getInstance().isLogin() && !SharePreferencesUtil.getBoolean(getContext(), "advert_click")) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                }
            }
        }).start();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * exit acts only when logged out, so coming back to this page without a session always shows
     * the no-login title and placeholder sections.
     */
    @Override
    public void onResume() {
        super.onResume();
        exit();
    }

    /**
     * Looks up every view, builds the student dropdown and its item handler, and registers for
     * EventBus events. Bluetooth is started here only if a session already exists; otherwise the
     * login_success handler in initRxManager starts it later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {

        webView = (WebView) rootView.findViewById(R.id.web);
        // webView must be found first, because initBle passes it to BleManager.
        if (LoginUtils.isLogin()) {
            initBle();
        }

        guideBar = (GuideBar) rootView.findViewById(R.id.guideBar);

        guideBar.setOnLeftVisible(false);
        guideBar.setCenterPop(getActivity().getResources().getDrawable(R.drawable.icon_xiala_hei));

        // Starts with no students. getStudent and initStudentData fill it through setStudentList,
        // and defaultData empties it.
        adapter = new PopViewListView(getActivity(), null);
        // Inflated with rootView only for layout parameters and not attached; the PopupWindow
        // created below becomes its container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.health_index_popview_layout, rootView, false);
        userListView = (ListView) view.findViewById(R.id.popup_listview);
        userListView.setAdapter(adapter);

        map_layout = (RelativeLayout) rootView.findViewById(R.id.map_layout);
        map_iv = (ImageView) rootView.findViewById(R.id.map_iv);

        // Must run before any interest data arrives, because the marker click handlers use
        // mapPopup and its text views.
        initMapPop(rootView);
        iv_water_tips = (RelativeLayout) rootView.findViewById(R.id.iv_water_tips);
        iv_humidity_tips = (RelativeLayout) rootView.findViewById(R.id.iv_humidity_tips);
        iv_temperature_tips = (RelativeLayout) rootView.findViewById(R.id.iv_temperature_tips);
        iv_out_tips = (RelativeLayout) rootView.findViewById(R.id.iv_out_tips);
        iv_class_tips = (RelativeLayout) rootView.findViewById(R.id.iv_class_tips);
        task_recylcerview = (RecyclerView) rootView.findViewById(R.id.task_recylcerview);
        taskAdapter = new HomePageTaskAdapter(getActivity(), null);
        taskAdapter.setTaskListOnItemClickInterface(this);
        // Vertical scrolling is turned off so the task rows lay out at full height and
        // index_scrollview does all the scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        task_recylcerview.setLayoutManager(linearLayoutManager);
        task_recylcerview.setAdapter(taskAdapter);

        task_progressBar = (ProgressBar) rootView.findViewById(R.id.task_progressBar);
        progress_tv = (TextView) rootView.findViewById(R.id.progress_tv);
        pullToRefresh = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        homepage_recipe_recylcerview = (RecyclerView) rootView.findViewById(R.id.homepage_recipe_recylcerview);
        // Created empty here. It is attached to its RecyclerView only when updateIndexRecipeData
        // receives a non-null list.
        recipeAdapter = new RecipeAdapter(getActivity(), null);

        interest_more_tv = (TextView) rootView.findViewById(R.id.interest_more_tv);
        ruxiao_time = (TextView) rootView.findViewById(R.id.ruxiao_time);
        lixiao_time = (TextView) rootView.findViewById(R.id.lixiao_time);

        step_tv = (TextView) rootView.findViewById(R.id.step_tv);
        water_tv = (TextView) rootView.findViewById(R.id.water_tv);
        sleep_hour_tv = (TextView) rootView.findViewById(R.id.sleep_hour_tv);
        sleep_minute_tv = (TextView) rootView.findViewById(R.id.sleep_minute_tv);
        temp_tv = (TextView) rootView.findViewById(R.id.temp_tv);
        vision_left_tv = (TextView) rootView.findViewById(R.id.vision_left_tv);
        vision_right_tv = (TextView) rootView.findViewById(R.id.vision_right_tv);
        bmi_tv = (TextView) rootView.findViewById(R.id.bmi_tv);
        shipu_more = (TextView) rootView.findViewById(R.id.shipu_more);
        task_more_tv = (TextView) rootView.findViewById(R.id.task_more_tv);

        class_envi_tv = (TextView) rootView.findViewById(R.id.class_envi_tv);
        out_envi_tv = (TextView) rootView.findViewById(R.id.out_envi_tv);
        health_index_layout = (LinearLayout) rootView.findViewById(R.id.health_index_layout);
        health_index_tv = (TextView) rootView.findViewById(R.id.health_index_tv);
        class_rank_tv = (TextView) rootView.findViewById(R.id.class_rank_tv);
        class_co2_tv = (TextView) rootView.findViewById(R.id.class_co2_tv);
        class_room_index_tv = (TextView) rootView.findViewById(R.id.class_room_index_tv);
        review_tv = (TextView) rootView.findViewById(R.id.review_tv);


        tv_environ_temperature = (TextView) rootView.findViewById(R.id.tv_environ_temperature);
        tv_environ_humidity = (TextView) rootView.findViewById(R.id.tv_environ_humidity);
        tv_environ_water = (TextView) rootView.findViewById(R.id.tv_environ_water);
        inter_layout = (RelativeLayout) rootView.findViewById(R.id.inter_layout);

        school_time_layout = (LinearLayout) rootView.findViewById(R.id.school_time_layout);
        shipu_more_layout = (RelativeLayout) rootView.findViewById(R.id.shipu_more_layout);
        task_more_layout = (RelativeLayout) rootView.findViewById(R.id.task_more_layout);
        progress_layout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        vision_layout = (RelativeLayout) rootView.findViewById(R.id.vision_layout);
        bmi_layout = (RelativeLayout) rootView.findViewById(R.id.bmi_layout);
        water_layout = (RelativeLayout) rootView.findViewById(R.id.water_layout);
        temp_layout = (RelativeLayout) rootView.findViewById(R.id.temp_layout);
        step_layout = (RelativeLayout) rootView.findViewById(R.id.step_layout);
        sleep_layout = (RelativeLayout) rootView.findViewById(R.id.sleep_layout);
        index_scrollview = (NestedScrollView) rootView.findViewById(R.id.index_scrollview);
        tv_humidity_company = (TextView) rootView.findViewById(R.id.tv_humidity_company);
        tv_environ_company = (TextView) rootView.findViewById(R.id.tv_environ_company);
        step_company_tv = (TextView) rootView.findViewById(R.id.step_company_tv);
        water_company_tv = (TextView) rootView.findViewById(R.id.water_company_tv);
        sleep_hour_company_tv = (TextView) rootView.findViewById(R.id.sleep_hour_company_tv);
        sleep_minute_company_tv = (TextView) rootView.findViewById(R.id.sleep_minute_company_tv);
        temp_company_tv = (TextView) rootView.findViewById(R.id.temp_company_tv);
        right_company_tv = (TextView) rootView.findViewById(R.id.right_company_tv);
        left_company_tv = (TextView) rootView.findViewById(R.id.left_company_tv);
        // Paired with the unregister in onDestroyView, so events are received only while this view
        // exists.
        EventBus.getDefault().register(this);
        // Dropdown positions 0 to size-1 are students. A position equal to the list size, one past
        // the last student, opens BindDeviceActivity instead.
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                String studentData = SharePreferenceUtils.getInstance().getStudentData();
                // Parsed again from the stored JSON on every tap, so it reflects the latest
                // getStudent result. It is null when nothing has been saved.
                List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                }.getType());
                if (studentlist == null && !TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                // A null list with a valid session is also sent to binding, because there is no
                // student to switch to.
                if (studentlist == null || studentlist.size() == position) {
                    startActivity(new Intent(getContext(), BindDeviceActivity.class));
                    return;
                }
                // The highlight moves before the network check. When offline, the dropdown shows
                // the new row while the cached index and the page data keep the old student.
                adapter.setCurrentIndex(position);

                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), "网络异常");
                    return;
                }
                // The index is stored before it is read back, so the lookup here always resolves
                // to position. Every other handler picks up the new student through this same key.
                CacheManager.getInstance().getCache().put("student_number", position);
                Student mStudent = studentlist.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number"));
                guideBar.setOnCenterTitle(mStudent.getName());
                // Scrolls back to the top before reloading, so the user sees the sections refill
                // from the start.
                index_scrollview.scrollTo(0, 0);
                getAllData();
            }
        });

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景图片， 点击区域以外的区域消失
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        pop.setOutsideTouchable(true);
        // Focusable so the dropdown receives the touches and the back key while open, which also
        // lets the outside-touch dismissal above work.
        pop.setFocusable(true);


    }


    /**
     * Keeps isHidden in step with the fragment's visibility whenever it is shown or hidden, for
     * example when switching tabs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHidden = true;
        } else {
            isHidden = false;
        }
    }

    /**
     * Starts the Bluetooth manager at most once per process, using MyApplication's flag, and only
     * if coarse location is granted. API 23 and above check through the application context; older
     * versions use the support PermissionChecker. If permission is missing nothing happens and the
     * flag stays false, so the login_success handler can try again.
     */
    private void initBle() {
        if (!MyApplication.isStartService) {
            if (Build.VERSION.SDK_INT >= 23) {
                if ((MyApplication.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
                    MyApplication.setIsStartService(true);
                    BleManager.getInstance().init(webView, getActivity());
                }
            } else {
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
                    MyApplication.setIsStartService(true);
                    BleManager.getInstance().init(webView, getActivity());
                }
            }
        }
    }

    /**
     * initStudentData restores the title and dropdown from the stored JSON without any network
     * call. With a session, getWindowPageList then asks for promotional pages, and the answer
     * comes back through updateWindowPage.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initStudentData();
        if (TokenManager.getInstance().isLogin())
            presenter.getWindowPageList();

    }

    /**
     * Each Index pairs a label with a range string and feeds a TipIndexGradeAdapter row. These two
     * rows give summer and winter humidity ranges.
     */
    private List<Index> createHumidityGrade() {
        List<Index> list = new ArrayList<>();
        list.add(new Index("夏天", "30-60 %"));
        list.add(new Index("冬天", "30-80 %"));
        return list;
    }

    private List<Index> createTemperatureGrade() {
        List<Index> list = new ArrayList<>();
        list.add(new Index("夏天", "23-28 ℃"));
        list.add(new Index("冬天", "18-25 ℃"));
        return list;
    }

    /**
     * Reference table only. updateClassAllStudentIndex shows the raw CO2 percentage and never
     * grades it against these rows.
     */
    private List<Index> createCO2Grade() {
        List<Index> list = new ArrayList<>();
        list.add(new Index("优", "0-0.05 %"));
        list.add(new Index("良", "0.05-0.1 %"));
        list.add(new Index("污染", "0.1 %以上"));
        return list;
    }

    /**
     * Mirrors getPM's cut-offs. Note that getPM counts exactly 35 as the first grade and exactly
     * 75 as the second.
     */
    private List<Index> createPM25Grade() {
        List<Index> list = new ArrayList<>();
        list.add(new Index("优", "0-35 ug/m³"));
        list.add(new Index("良", "35-75 ug/m³"));
        list.add(new Index("污染", "75 ug/m³以上"));
        return list;
    }

    /**
     * Mirrors getTDS's thresholds, where each upper bound belongs to its own row. For example, 50
     * falls in the second row and 50.1 in the third.
     */
    private List<Index> createWaterGrade() {
        List<Index> list = new ArrayList<>();
        list.add(new Index("极佳", "0-10"));
        list.add(new Index("优秀", "10-50"));
        list.add(new Index("良好", "50-300"));
        list.add(new Index("一般", "300-600"));
        list.add(new Index("较差", "600-1000"));
        return list;
    }

    /**
     * Also called from exit when logged out. In that case the session check skips getStudent, so
     * only the grade adapters are rebuilt.
     */
    @Override
    protected void initData() {

        pm25GradeAdapter = new TipIndexGradeAdapter(getActivity(), createPM25Grade());
        co2GradeAdapter = new TipIndexGradeAdapter(getActivity(), createCO2Grade());
        temperatureGradeAdapter = new TipIndexGradeAdapter(getActivity(), createTemperatureGrade());

        humidityGradeAdapter = new TipIndexGradeAdapter(getActivity(), createHumidityGrade());
        waterGradeAdapter = new TipIndexGradeAdapter(getActivity(), createWaterGrade());


        if (TokenManager.getInstance().isLogin())
            getStudent();


    }


    /**
     * Each card handler first passes initialJudgment. It then reads the selected index and the
     * stored student JSON and opens a detail fragment keyed by that student's studentDataId as a
     * string. These handlers assume the stored list holds an entry at the cached index.
     */
    @Override
    protected void initListener() {
        sleep_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    // addFragment receives this fragment as the host, the new fragment, and its
                    // canonical class name as the tag.
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            SiestaFragment.newInstance(student.getStudentDataId() + ""),
                            SiestaFragment.class.getCanonicalName());
                }
            }
        });

        // Step card: same selection lookup as the sleep card, opening StepsFragment for the
        // student.
        step_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            StepsFragment.newInstance(student.getStudentDataId() + ""),
                            StepsFragment.class.getCanonicalName());
                }
            }
        });


        // Recipe "more" link: opens FragmentRecipe for the selected student.
        shipu_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);

                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentRecipe.newInstance(student.getStudentDataId() + ""),
                            FragmentRecipe.class.getCanonicalName());
                }
            }


        });

        // Temperature card: opens TemperatureFragment for the selected student.
        temp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            TemperatureFragment.newInstance(student.getStudentDataId() + ""),
                            TemperatureFragment.class.getCanonicalName());
                }
            }
        });

        // Water card: opens WaterFragment for the selected student.
        water_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            WaterFragment.newInstance(student.getStudentDataId() + ""),
                            WaterFragment.class.getCanonicalName());
                }
            }
        });

        // Attendance block: FragmentUser also receives the student's name for its own display.
        school_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentUser.newInstance(student.getStudentDataId() + "", student.getName()),
                            FragmentUser.class.getCanonicalName());
                }
            }
        });

        interest_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);

                    // Reads the name field directly rather than through getName as the other
                    // handlers do.
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            InterestAreaFragment.newInstance(student.getStudentDataId() + "", student.name),
                            InterestAreaFragment.class.getCanonicalName());
                }
            }
        });


        // The task list and message screens are not tied to the selected student, so they skip the
        // student lookup.
        task_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentTaskList.newInstance(),
                            FragmentTaskList.class.getCanonicalName());
                }
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment())
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentMessage.newInstance(),
                            FragmentMessage.class.getCanonicalName());
            }
        });

        vision_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    // The vision card reuses FragmentBodyData with a fixed label string, the
                    // student id and an empty third argument.
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentBodyData.newInstance("视力", student.getStudentDataId() + "", ""),
                            FragmentBodyData.class.getCanonicalName());
                }
            }
        });

        bmi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    // The BMI card opens FragmentAllIndex with its own label string in the same
                    // argument layout.
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentAllIndex.newInstance("身高体重", student.getStudentDataId() + "", ""),
                            FragmentAllIndex.class.getCanonicalName());
                }
            }
        });


        health_index_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                    String studentData = SharePreferenceUtils.getInstance().getStudentData();
                    List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
                    }.getType());
                    Student student = studentlist.get(studentNumber);
                    // The growth-index card passes the whole Student object instead of its id.
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentClassStudentHealthIndexs.newInstance(student),
                            FragmentClassStudentHealthIndexs.class.getCanonicalName());
                }
            }
        });

        // The classroom figures open their curve: PM2.5, CO2, temperature, humidity (FragmentEnvironCurve's index).
        View.OnClickListener environCurveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    // Views are compared by identity. class_envi_tv matches none of the
                    // comparisons and gets 0. new Date() opens the curve on the current day.
                    int index = v == class_co2_tv ? 1 : v == tv_environ_temperature ? 2 : v == tv_environ_humidity ? 3 : 0;
                    FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                            FragmentEnvironCurve.newInstance(index, new Date()),
                            FragmentEnvironCurve.class.getCanonicalName());
                }
            }
        };
        class_envi_tv.setOnClickListener(environCurveListener);
        class_co2_tv.setOnClickListener(environCurveListener);
        tv_environ_temperature.setOnClickListener(environCurveListener);
        tv_environ_humidity.setOnClickListener(environCurveListener);

        review_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initialJudgment()) {
                    // The review screen opens only after the analysis request succeeds. Errors are
                    // ignored, so a failed request leaves the page unchanged without any message.
                    presenter.studentAnalysis(new onBaseResultListener<RadarBean>() {
                        @Override
                        public void onSuccess(RadarBean radarBean) {
                            FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                                    FragmentReview.newInstance(radarBean),
                                    FragmentReview.class.getCanonicalName());
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
                }
            }
        });

        // The tip dialogs skip initialJudgment and show the last loaded environment value, or "--"
        // if none has arrived. Each appends its own unit, such as "%" for humidity or ug/m³ for
        // PM2.5, while water and temperature values are shown raw.
        iv_water_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipIndexGradeListDialog indexGradeListDialog = new TipIndexGradeListDialog(getActivity());
                indexGradeListDialog.showView("当前数值:" + (environmentDataBean != null && environmentDataBean.getTds() != null ? environmentDataBean.getTds() : "--"), waterGradeAdapter, null, Gravity.CENTER, true);
            }
        });

        iv_humidity_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipIndexGradeListDialog indexGradeListDialog = new TipIndexGradeListDialog(getActivity());
                indexGradeListDialog.showView("当前湿度:" + (environmentDataBean != null && environmentDataBean.getHumidity() != null ? environmentDataBean.getHumidity() + "%" : "--"), humidityGradeAdapter, null, Gravity.CENTER, true);
            }
        });

        iv_temperature_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipIndexGradeListDialog indexGradeListDialog = new TipIndexGradeListDialog(getActivity());
                indexGradeListDialog.showView("当前温度:" + (environmentDataBean != null && environmentDataBean.getTemperature() != null ? environmentDataBean.getTemperature() : "--"), temperatureGradeAdapter, null, Gravity.CENTER, true);
            }
        });

        iv_out_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipIndexGradeListDialog indexGradeListDialog = new TipIndexGradeListDialog(getActivity());
                // Outdoor and classroom PM2.5 tips share the same grade table and differ only in
                // which reading they quote.
                indexGradeListDialog.showView("当前数值:" + (environmentDataBean != null && environmentDataBean.getOutDoorPM25() != null ? environmentDataBean.getOutDoorPM25() + "ug/m³" : "--"), pm25GradeAdapter, null, Gravity.CENTER, true);
            }
        });
        iv_class_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipIndexGradeListDialog indexGradeListDialog = new TipIndexGradeListDialog(getActivity());
                indexGradeListDialog.showView("当前数值:" + (environmentDataBean != null && environmentDataBean.getInDoorPM25() != null ? environmentDataBean.getInDoorPM25() + "ug/m³" : "--"), pm25GradeAdapter, null, Gravity.CENTER, true);
            }
        });

        guideBar.setOnCenterPopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the student dropdown directly under the title bar, with no offset.
                pop.showAsDropDown(guideBar, 0, 0);
            }
        });


        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work runs 1.5 s after the pull. Refresh is marked successful right
                // after the requests are issued, not when their results arrive.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable may fire after the fragment has left its activity,
                        // so it returns early in that case.
                        if (isDetached() || FragmentGrowHealthIndex.this == null)
                            return;
                        if (TokenManager.getInstance().isLogin() && LoginUtils.isBinded()) {
                            isHidden = false;
                            index_scrollview.scrollTo(0, 0);
                            getAllData();
                            setRefreshLayout();
                        } else {
                            // Without a session or a bound student, the spinner stops with the
                            // failure text and nothing is requested.
                            pullToRefresh.setTextEndOfRefreshing("刷新失败");
                            pullToRefresh.setRefreshing(false);
                        }

                    }
                }, 1500);

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, matching the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Subscribes to three named RxManage channels. login_success rebuilds the user and reloads
     * students; logout_success resets the page through exit; register_success sends a new account
     * straight to device binding.
     */
    private void initRxManager() {
        RxManage.getInstance().on("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Bluetooth is retried here because a session now exists and location permission
                // may have been granted since startup.
                initBle();

                User mUser = new User();
                mUser.birthday = HetUserManager.getInstance().getUserModel().getBirthday();
                mUser.avatar = HetUserManager.getInstance().getUserModel().getAvatar();
                mUser.city = HetUserManager.getInstance().getUserModel().getCity();
                mUser.email = HetUserManager.getInstance().getUserModel().getEmail();
                mUser.height = HetUserManager.getInstance().getUserModel().getHeight();
                mUser.id = HetUserManager.getInstance().getUserModel().getUserId();
                mUser.name = HetUserManager.getInstance().getUserModel().getUserName();
                mUser.phone = HetUserManager.getInstance().getUserModel().getPhone();
                mUser.sex = HetUserManager.getInstance().getUserModel().getSex();
                mUser.weight = HetUserManager.getInstance().getUserModel().getWeight();
                // The previous student list is carried over only when the same user id logs in
                // again, so a different account never inherits another account's students.
                if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().id.equals(mUser.id)) {
                    mUser.student = UserManager.getInstance().getUser().student;
                }
                UserManager.getInstance().setUser(mUser);
                // getStudent is called after setUser, so the bind-student request sees the new
                // user.
                getStudent();
                User user = UserManager.getInstance().getUser();

                if (user != null) {
                    // Sets the push alias to the user id. Only after that succeeds is the stored
                    // registration id sent to the server through bindPush, and both results are
                    // ignored.
                    JPushManager.newInstence(MyApplication.getApplication()).setAliasAndTags(user.id, new JPushManager.SetAliasAndTagsCallBack() {
                        @Override
                        public void setSuccess() {
                            // Any exception while reading the stored registration id or sending it
                            // is caught and dropped, so the login flow carries on.
                            try {
                                String registrationId = SharePreferencesUtil.getString(getActivity(), "jpush_registration_id");
                                presenter.bindPush(registrationId, new onBaseResultListener<Integer>() {
                                    @Override
                                    public void onSuccess(Integer integer) {

                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {

                                    }
                                });
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void setFailure() {

                        }
                    });
                }

            }
        });


        RxManage.getInstance().register("logout_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                exit();
            }
        });

        // A newly registered account goes straight to device binding, with no check of its own.
        RxManage.getInstance().register("register_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                startActivity(new Intent(getContext(), BindDeviceActivity.class));
            }
        });
    }


    /**
     * Runs on the main thread and branches on the event id. Several branches end in getStudent,
     * which re-fetches students and then every section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        if (EventUtils.REF_BINDED_STUDENT == baseEvent.eId) {
            getStudent();
        } else if (EventUtils.REF_LOGIN_SUCCESS == baseEvent.eId) {

            // Copies the fragment's real hidden state into isHidden after a login.
            if (isHidden() == true) {
                isHidden = true;
            } else {
                isHidden = false;
            };
            CacheManager.init(MyApplication.getApplication());
            // Resets the selection to the first student and clears the stored list. This keeps a
            // stale index or list from the previous account from being used before getStudent
            // saves the new one.
            CacheManager.getInstance().getCache().put("student_number", 0);
            SharePreferenceUtils.getInstance().saveStudentData(null);

        } else if (EventUtils.REF_LOGOUT_SUCCESS == baseEvent.eId) {

            // Marks the page hidden so marker taps and auto-selection stop, then opens login and
            // resets the page through exit.
            isHidden = true;
            HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
            exit();
        } else if (EventUtils.REF_ADD_WEIGHT == baseEvent.eId || EventUtils.REF_ADD_EYESIGHT == baseEvent.eId) {


        } else if (EventUtils.REF_TOKEN_ERROR == baseEvent.eId) {
            // A token error hides the wait dialog and ends any running refresh with the failure
            // text, guarded the same way as setRefreshLayout.
            onHideWait();
            if (pullToRefresh != null && pullToRefresh.isRefreshing() && !isDetached()) {
                pullToRefresh.setTextEndOfRefreshing("刷新失败");
                pullToRefresh.setRefreshing(false);
            }
        } else if (EventUtils.UPDATE_HOME == baseEvent.eId) {
            index_scrollview.scrollTo(0, 0);
            getStudent();

        } else if (EventUtils.CHECK_LOGIN == baseEvent.eId) {
            // The session check runs on a separate thread, as in onCreateView.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TokenManager.getInstance().isLogin()) {
                        HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    }
                }
            }).start();


        } else if (EventUtils.BIND_DEVICE == baseEvent.eId) {
            index_scrollview.scrollTo(0, 0);
            getStudent();


        } else if (EventUtils.SWITCH_HOME_PAGE == baseEvent.eId) {
            onHideWait();
            // The event's date field must hold an Integer here, otherwise the cast throws. A value
            // of 0 marks the page hidden; any other value scrolls to the top and marks it visible.
            int value = (int) baseEvent.date;
            if (value == 0) {
                isHidden = true;
            } else {
                index_scrollview.scrollTo(0, 0);
                isHidden = false;
            }
        }
    }

    /**
     * The 5 s dismissal is scheduled before the dialog is shown. Any wait dialog still open when
     * it fires is dismissed, including one opened by a later call.
     */
    @Override
    public void onShowWait(String message) {
        isLoadingShow = true;
        dissHideWait();
        WaittingDialog.showDialog(getActivity(), message, false, null);
    }

    @Override
    public void onHideWait() {
        isLoadingShow = false;
        WaittingDialog.dismiss();
    }

    @Override
    protected HomePresenter getPresenter() {
        // The base class takes this presenter, and the field presenter used throughout refers to
        // it.
        return new HomePresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_index_px;
    }

    /**
     * The growth index comes from bodyIndex, but the rank comes from the stored Student at the
     * selected index. For example, a rank of 3 shows as "班级第3名". Either text falls back to "--"
     * when bodyIndex or the stored list is null.
     */
    @Override
    public void updateBodyIndex(int type, HomeHealthInfo bodyIndex) {
        health_index_tv.setText(bodyIndex == null ? "--" : String.valueOf(bodyIndex.healthGrowthIndex));
        List<Student> studentlist = new Gson().fromJson(SharePreferenceUtils.getInstance().getStudentData(), new TypeToken<List<Student>>() {
        }.getType());
        int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
        class_rank_tv.setText(bodyIndex == null || studentlist == null ? "--" : "班级第" + studentlist.get(studentNumber).getRank() + "名");
    }

    /**
     * Device updates from the presenter have no effect on this page.
     */
    @Override
    public void updateDevices(List<Device> devices) {

    }

    /**
     * Shows the success text only if a pull-to-refresh is running and the fragment is attached;
     * otherwise this does nothing.
     */
    @Override
    public void setRefreshLayout() {
        if (pullToRefresh != null && pullToRefresh.isRefreshing() && !isDetached()) {
            pullToRefresh.setTextEndOfRefreshing("刷新成功");
            pullToRefresh.setRefreshing(false);
        }

    }

    /**
     * A classRoomCo2 of 0.04 is shown as "CO2 0.04%". Both texts fall back to "--" when
     * environIndex is null.
     */
    @Override
    public void updateClassAllStudentIndex(int i, EnvironIndex environIndex) {
        class_co2_tv.setText(environIndex == null ? "--" : "CO2 " + environIndex.classRoomCo2 + "%");
        class_room_index_tv.setText(environIndex == null ? "--" : "教室空气指数 " + environIndex.classRoomHealthIndex);
    }

    /**
     * Reloads only the growth index, and only while attached and logged in. The result comes back
     * through updateBodyIndex.
     */
    public void foceReflesh() {
        if (isDetached()) {
            return;
        }
        if (TokenManager.getInstance().isLogin() == true) {
            presenter.getGrowHealthIndex(false);
        }
    }

    /**
     * Does nothing while a session exists. Otherwise it shows the no-login title, resets every
     * section, unbinds push on the server and stops it on the device, clears healthInfo and
     * rebuilds the grade adapters. guideBar is used directly, so initView must have run first.
     */
    public void exit() {
        if (TokenManager.getInstance().isLogin() == false) {
            guideBar.setOnCenterTitle(getString(R.string.no_login));
            defaultData();
            presenter.unBindPush(new onBaseResultListener<Integer>() {
                @Override
                public void onSuccess(Integer integer) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
            JPushManager.newInstence(MyApplication.getApplication()).stopJPush();
            healthInfo = null;
            initData();
        }
    }


    /**
     * Two chained requests: bound students for the current user, then the school. On success it
     * stores the list and user, selects the cached student and calls getAllData. A failure of the
     * first request falls back to the stored data through initStudentData, and a failure of the
     * school request only hides the wait dialog.
     */
    public void getStudent() {
        onShowWait("加载中");
        ListApi.getInstance().getBindStudent(UserManager.getInstance().getUser()).subscribe(new Action1<ApiResult<List<Student>>>() {
            @Override
            public void call(ApiResult<List<Student>> result) {
                List<Student> studentlist = result.getData();
                user = UserManager.getInstance().getUser();
                if (user == null) {
                    user = new User();
                    user.birthday = HetUserManager.getInstance().getUserModel().getBirthday();
                    user.avatar = HetUserManager.getInstance().getUserModel().getAvatar();
                    user.city = HetUserManager.getInstance().getUserModel().getCity();
                    user.email = HetUserManager.getInstance().getUserModel().getEmail();
                    user.height = HetUserManager.getInstance().getUserModel().getHeight();
                    user.id = HetUserManager.getInstance().getUserModel().getUserId();
                    user.name = HetUserManager.getInstance().getUserModel().getUserName();
                    user.phone = HetUserManager.getInstance().getUserModel().getPhone();
                    user.sex = HetUserManager.getInstance().getUserModel().getSex();
                    user.weight = HetUserManager.getInstance().getUserModel().getWeight();

                }
                // The list is saved even when it is empty; an empty list also sets the not-bound
                // title. The school request still runs either way.
                user.student = studentlist;
                SharePreferenceUtils.getInstance().saveStudentData(new Gson().toJson(studentlist));
                if (studentlist.size() == 0) {
                    guideBar.setOnCenterTitle(getString(R.string.no_bind_student));
                }

                ListApi.getInstance().getSchoolInfo(user).subscribe(new Action1<ApiResult<School>>() {
                    @Override
                    public void call(ApiResult<School> result) {

                        School school = result.getData();
                        user.school = school;

                        SharePreferenceUtils.getInstance().saveOpenId(HetUserManager.getInstance().getUserModel().getUserId());

                        // The cache is bound to this user's id before "student_number" is read
                        // below, so the index comes from this account's cache.
                        CacheManager.init(MyApplication.getApplication());
                        CacheManager.getInstance().bindUserCache(HetUserManager.getInstance().getUserModel().getUserId());
                        UserManager.init();
                        UserManager.getInstance().setUser(user);

                        // Loading happens only when LoginUtils reports a binding and the stored
                        // user has a non-null list. The cached index must be smaller than that
                        // list's size.
                        if (LoginUtils.isBinded()) {
                            if (UserManager.getInstance().getUser().student != null) {
                                int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
                                Student student = UserManager.getInstance().getUser().student.get(studentNumber);
                                guideBar.setOnCenterTitle(student.getName());
                                adapter.setStudentList(UserManager.getInstance().getUser().student);
                                getAllData();
                            } else {
                                guideBar.setOnCenterTitle(getString(R.string.no_bind_student));
                            }
                        } else {
                            guideBar.setOnCenterTitle(getString(R.string.no_bind_student));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onHideWait();
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                initStudentData();
            }
        });


    }

    /**
     * Rounds to one decimal, half up, on the exact binary value. 2.25f is exactly 2.25 and becomes
     * 2.3. 2.35f is stored as about 2.3499999 and also becomes 2.3.
     */
    public float getData(float num) {
        BigDecimal bd = new BigDecimal(num);
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Offline restore from the stored JSON. With no session, only the no-login title is set. With
     * a session but no binding, or a null or empty list, it shows the not-bound title and
     * placeholders. Otherwise it fills the dropdown and titles the page with the cached student.
     */
    private void initStudentData() {
        if (TokenManager.getInstance().isLogin() == true) {
            if (!LoginUtils.isBinded()) {
                // getString needs an attached context, hence the isAdded check before touching the
                // title.
                if (isAdded() && guideBar != null) {
                    guideBar.setOnCenterTitle(getString(R.string.no_bind_student));
                    defaultData();
                }
                return;
            }
            String studentData = SharePreferenceUtils.getInstance().getStudentData();
            List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
            }.getType());
            if (studentlist != null) {

                if (studentlist.size() == 0) {
                    guideBar.setOnCenterTitle(getString(R.string.no_bind_student));
                    defaultData();
                } else {
                    adapter.setStudentList(studentlist);
                    Student mStudent = studentlist.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number"));

                    guideBar.setOnCenterTitle(mStudent.getName());
                    if (studentlist != null) {
                        adapter.setStudentList(studentlist);
                    }
                }
            } else {
                guideBar.setOnCenterTitle(getString(R.string.no_bind_student));
                defaultData();
            }
        } else {
            if (isAdded())
                guideBar.setOnCenterTitle(getString(R.string.no_login));
        }
    }

    /**
     * 根据x,y  取xy的点
     */
    private String[] getXY(String str) {
        // Splits on every comma with no trimming. The marker code reads only parts 0 and 1.
        String arrStr[] = str.split(",");
        return arrStr;
    }

    /**
     * Divides as float, formats to two decimals with DecimalFormat's default half-even rounding,
     * and parses back. For example, 720/1080 = 0.6667 becomes "0.67" and then 0.67.
     */
    public static float txfloat(int a1, int a2) {
        String tt = "0.00";
        DecimalFormat dfat = new DecimalFormat(tt);
        float tmfloat = (float) a1 / a2;
        String bb = dfat.format(tmfloat);
        float aa = Float.parseFloat(bb);
        return aa;
    }

    /**
     * Converts dp to px, rounding half up. For example, 332 dp at density 3 gives 996.5, which
     * becomes 996.
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Builds the marker bubble once per view. The text views found here are overwritten on every
     * marker tap and in mapPopShow.
     */
    public void initMapPop(ViewGroup rootView) {
        mapPopupLayout = LayoutInflater.from(getActivity()).inflate(R.layout.map_popview_layout, rootView, false);
        location_name_tv = (TextView) mapPopupLayout.findViewById(R.id.location_name_tv);
        location_time_tv = (TextView) mapPopupLayout.findViewById(R.id.location_time_tv);
        location_heartrate_tv = (TextView) mapPopupLayout.findViewById(R.id.location_heartrate_tv);
        map_popup_layout = (LinearLayout) mapPopupLayout.findViewById(R.id.map_popup_layout);
        mapPopup = new PopupWindow(mapPopupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景图片， 点击区域以外的区域消失
        mapPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        mapPopup.setOutsideTouchable(true);
        mapPopup.setOutsideTouchable(true);
        // Unlike the student dropdown, this bubble does not take focus, so it does not claim key
        // input.
        mapPopup.setFocusable(false);

    }

    InterestDataBean interestDataBean;

    /**
     * Null data hides the map. Otherwise the layout is cleared, the background image is loaded,
     * and one Button per point is placed from the point's "x,y" location. After layout, one marker
     * is clicked automatically.
     */
    @Override
    public void updateInterestData(final InterestDataBean interestData) {
        if (interestData != null) {
            final InterestDataBean bean = interestData;
            interestDataBean = interestData;
            final List<IndexInterestData> list = bean.getList();

            // Clearing first keeps markers and backgrounds from earlier loads from piling up in
            // map_layout.
            map_layout.removeAllViews();
            Glide.with(getActivity()).load(bean.getUrl()).listener(errorListener).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    isLoadMapIvSucess = true;
                    inter_layout.setVisibility(View.VISIBLE);
                    map_layout.setVisibility(View.VISIBLE);
                    ImageView bgview = new ImageView(getContext());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    bgview.setLayoutParams(params);
                    TextView mSchoolNameTv = new TextView(getContext());
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // A 45 px margin from the top left. px2sp turns 48 px into sp so the text
                    // stays 48 px whatever the font scale. For example, with a scaledDensity of 3,
                    // 48 px becomes 16 sp.
                    params1.setMargins(45, 45, 0, 0);
                    mSchoolNameTv.setTextColor(Color.parseColor("#696969"));
                    mSchoolNameTv.setTextSize(px2sp(getContext(), 48));
                    mSchoolNameTv.setText(bean.getSchoolName());
                    mSchoolNameTv.setLayoutParams(params1);
                    map_layout.addView(bgview);
                    map_layout.addView(mSchoolNameTv);
                    bgview.setBackground(resource);
                }

            });

            final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Horizontal scale is screen width over 1080, and vertical scale is 332 dp in px over
            // 996. At density 3 on a 1080 px screen, both scales are 1.00.
            float width1080 = txfloat(wm.getDefaultDisplay().getWidth(), 1080);
            float height = 996;
            float height1 = txfloat(dp2px(getActivity(), 332f), (int) height);


            for (int i = 0; i < list.size(); i++) {
                IndexInterestData data = list.get(i);
                String[] point = getXY(data.getLocation());
                // The parsed coordinate is rounded up, multiplied by 3 and then by the scale, then
                // truncated. With "100.2,50" and both scales at 1.00, this gives pointx 303 and
                // pointy 150.
                int pointx = (int) (Math.ceil(Float.parseFloat(point[0])) * 3 * width1080);
                int pointy = (int) (Math.ceil(Float.parseFloat(point[1])) * 3 * height1);
                Button button = new Button(getActivity());
                // Type 1 uses the "dong" drawables and any other type uses "jing". A flag of "0"
                // picks the plain drawable; any other flag picks the _location variant.
                if (data.getType() == 1) {
                    if (data.getFlag().equals("0"))
                        button.setBackgroundResource(R.drawable.dong);
                    else
                        button.setBackgroundResource(R.drawable.dong_location);
                } else {
                    if (data.getFlag().equals("0"))
                        button.setBackgroundResource(R.drawable.jing);
                    else
                        button.setBackgroundResource(R.drawable.jing_location);
                }


                int width = 75;
                int height2 = 153;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height2);
                // The button is a fixed 75×153 px. Its left margin is pointx minus 38, and its top
                // margin is pointy minus 116. For the point (303, 150), that puts the button at
                // left 265 and top 34.
                layoutParams.setMargins(pointx - 38, pointy - 77 - 39, 0, 0);
                button.setLayoutParams(layoutParams);
                // The tag lets the click handler find the list entry. The id lets the
                // auto-selection find the button with findViewById.
                button.setTag(i);
                button.setId(i);
                map_layout.addView(button);

                // Ignored while the page is hidden. It fills the bubble texts, then picks a side
                // from the space around the marker, so the bubble opens centred above, to the
                // right, or to the left.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isHidden)
                            return;

                        mapPopupLayout.setPadding(24, 24, 24, 36);
                        int type = 1;
                        int index = (int) v.getTag();
                        IndexInterestData indexInterestData = list.get(index);

                        location_name_tv.setText(indexInterestData.getLocationName());
                        String timeStr = String.format(getActivity().getResources().getString(R.string.map_time), EasyDateUtils.changeMapSecond(indexInterestData.getTimeLength()));
                        String heartrateStr = String.format("心率" + ":" + getActivity().getResources().getString(R.string.map_heart), "" + indexInterestData.getHeartRate());
                        location_time_tv.setText(timeStr);
                        location_heartrate_tv.setText(heartrateStr);
                        // The heart-rate line is shown only when the flag is "1" and the heart
                        // rate is not -1.
                        if (indexInterestData.getFlag() != null && indexInterestData.getFlag().equals("1")) {
                            if (indexInterestData.getHeartRate() != -1)
                                location_heartrate_tv.setVisibility(View.VISIBLE);
                            else
                                location_heartrate_tv.setVisibility(View.GONE);
                        } else {
                            location_heartrate_tv.setVisibility(View.GONE);
                        }

                        // Measuring with zero, unspecified, specs gives the bubble's natural size
                        // before it is placed.
                        mapPopup.getContentView().measure(0, 0);
                        int[] location = new int[2];

                        v.getLocationOnScreen(location);
                        int screenWidth = wm.getDefaultDisplay().getWidth();

                        // getLeft is relative to map_layout while screenWidth is the whole
                        // display. The two side spaces therefore match on-screen distances only
                        // when map_layout starts at the screen's left edge.
                        int rightWidth = screenWidth - v.getLeft() - v.getWidth() / 2;
                        int leftWidth = v.getLeft();
                        int popWidth = mapPopup.getContentView().getMeasuredWidth();
                        int defaultWidth = popWidth / 2;
                        // Example on a 1080 px screen: a marker at left 40 with width 75 leaves 40
                        // px on the left and 1003 px on the right. A 300 px bubble needs 150 px on
                        // each side, so this gives type 2 and the bubble opens to the right. When
                        // half the bubble width exactly equals a side's space, the strict
                        // comparisons can all fail and type stays 1.
                        if (defaultWidth < leftWidth && defaultWidth < rightWidth) {
                            mapPopupLayout.setBackgroundResource(R.drawable.map);
                            type = 1;
                            mapPopupLayout.setPadding(24, 24, 24, 36);
                        } else if (defaultWidth > leftWidth) {
                            mapPopupLayout.setBackgroundResource(R.drawable.mapleft);
                            type = 2;
                            mapPopupLayout.setPadding(36, 24, 24, 24);
                        } else if (defaultWidth > rightWidth) {
                            mapPopupLayout.setBackgroundResource(R.drawable.mapright);
                            type = 3;
                        }
                        switch (type) {
                            case 1:
                                // When the flag is not "1" and the heart rate is -1, the centred
                                // bubble is dropped 75 px lower than usual.
                                if (!indexInterestData.getFlag().equals("1") && indexInterestData.getHeartRate() == -1) {
                                    mapPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - mapPopup.getContentView().getMeasuredWidth() / 2, location[1] - mapPopup.getContentView().getMeasuredHeight() + 75);
                                } else {
                                    mapPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - mapPopup.getContentView().getMeasuredWidth() / 2, location[1] - mapPopup.getContentView().getMeasuredHeight());
                                }

                                break;
                            case 2:

                                // Opens at the marker's right edge, vertically centred on the
                                // marker and then shifted 36 px down. Type 3 uses the same
                                // vertical position but starts a full bubble width to the left.
                                mapPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - mapPopup.getContentView().getMeasuredHeight() / 2 + v.getHeight() / 2 + 36);

                                break;
                            case 3:
                                mapPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popWidth, location[1] - mapPopup.getContentView().getMeasuredHeight() / 2 + v.getHeight() / 2 + 36);
                                break;
                        }
                        // The wait dialog is hidden one second after each marker tap.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onHideWait();
                            }
                        }, 1000);
                    }
                });

                // Set up only after the last marker. The listener removes itself so it runs once.
                // Then, unless a refresh is running or the user is logged out, it clicks the first
                // marker flagged "1" after 300 ms, or the last marker if none is flagged. An empty
                // list adds no markers and selects nothing.
                if (i == list.size() - 1) {
                    map_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            map_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (!pullToRefresh.isRefreshing() && TokenManager.getInstance().isLogin()) {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int defaultSelect = list.size() - 1;
                                        for (int index = 0; index < list.size(); index++) {
                                            if (list.get(index).getFlag() != null && list.get(index).getFlag().equals("1")) {
                                                defaultSelect = index;
                                                break;
                                            }
                                        }
                                        Button button = (Button) map_layout.findViewById(defaultSelect);
                                        button.performClick();
                                    }
                                }, 300);

                            }
                        }
                    });
                }

            }

        } else
        {
            // Null interest data also ends the wait dialog before hiding the map.
            onHideWait();
            initMapData();
        }
    }


    @Override
    public void updateAttendenceAndHealthData(AttendenecAndHealthDataBean attendenecAndHealthDataBean) {
        // Null data resets the whole block through initAttentData. Otherwise attendance and health
        // are filled independently, with "--" for each missing value and that value's unit label
        // hidden.
        if (attendenecAndHealthDataBean != null) {
            AttendenecAndHealthDataBean bean = attendenecAndHealthDataBean;
            school_time_layout.setVisibility(View.VISIBLE);
            if (bean.getAttendence() != null) {
                ruxiao_time.setText(bean.getAttendence().getIntoSchool() == null ? "--" : bean.getAttendence().getIntoSchool());
                lixiao_time.setText(bean.getAttendence().getOutSchool() == null ? "--" : bean.getAttendence().getOutSchool());
            } else {
                ruxiao_time.setText("--");
                lixiao_time.setText("--");
            }
            if (bean.getHealth() != null) {

                step_tv.setText(bean.getHealth().getStep() == null ? "--" : bean.getHealth().getStep());
                step_company_tv.setVisibility(bean.getHealth().getStep() == null ? View.GONE : View.VISIBLE);
                water_tv.setText(bean.getHealth().getWater() == null ? "--" : bean.getHealth().getWater());
                water_company_tv.setVisibility(bean.getHealth().getWater() == null ? View.GONE : View.VISIBLE);
                // The sleep value must be a numeric string, or Integer.parseInt throws. The parsed
                // int is split into an hour part and a minute part by EasyDateUtils.
                sleep_hour_tv.setText(bean.getHealth().getMoonSleep() == null ? "--" : EasyDateUtils.getHour(Integer.parseInt(bean.getHealth().getMoonSleep())));
                sleep_minute_tv.setText(bean.getHealth().getMoonSleep() == null ? "--" : EasyDateUtils.getMin(Integer.parseInt(bean.getHealth().getMoonSleep())));
                sleep_minute_tv.setVisibility(bean.getHealth().getMoonSleep() == null ? View.GONE : View.VISIBLE);
                sleep_hour_company_tv.setVisibility(bean.getHealth().getMoonSleep() == null ? View.GONE : View.VISIBLE);
                sleep_minute_company_tv.setVisibility(bean.getHealth().getMoonSleep() == null ? View.GONE : View.VISIBLE);
                temp_tv.setText(bean.getHealth().getTemperature() == null ? "--" : bean.getHealth().getTemperature());
                temp_company_tv.setVisibility(bean.getHealth().getTemperature() == null ? View.GONE : View.VISIBLE);
                // The left-vision placeholder carries its own trailing slash, so the pair reads
                // "--/--" when both values are missing.
                vision_left_tv.setText(bean.getHealth().getLeftVision() == null ? "--/" : bean.getHealth().getLeftVision());
                vision_left_tv.setVisibility(View.VISIBLE);
                left_company_tv.setVisibility(View.VISIBLE);
                right_company_tv.setVisibility(View.VISIBLE);
                vision_right_tv.setText(bean.getHealth().getRightVision() == null ? "--" : bean.getHealth().getRightVision());

                bmi_tv.setText(bean.getHealth().getBmi() == null ? "--" : bean.getHealth().getBmi());
            } else {
                step_tv.setText("--");
                water_tv.setText("--");
                sleep_hour_tv.setText("--");
                sleep_minute_tv.setText("--");
                sleep_minute_tv.setVisibility(View.GONE);
                temp_tv.setText("--");
                vision_left_tv.setText("--/");
                vision_left_tv.setVisibility(View.GONE);
                vision_right_tv.setText("--");
                bmi_tv.setText("--");
                step_company_tv.setVisibility(View.GONE);
                water_company_tv.setVisibility(View.GONE);
                sleep_hour_company_tv.setVisibility(View.GONE);
                sleep_minute_company_tv.setVisibility(View.GONE);
                temp_company_tv.setVisibility(View.GONE);
                right_company_tv.setVisibility(View.GONE);
                left_company_tv.setVisibility(View.GONE);
            }
        } else {
            initAttentData();
        }
    }

    @Override
    public void updateIndexRecipeData(List<RecipeDataBean> recipeDataBeanList) {

        // A non-null list, even an empty one, shows the section. Each call installs a new
        // non-scrolling layout manager and attaches the adapter before setting its data.
        if (recipeDataBeanList != null) {
            shipu_more_layout.setVisibility(View.VISIBLE);
            homepage_recipe_recylcerview.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            homepage_recipe_recylcerview.setLayoutManager(linearLayoutManager);
            homepage_recipe_recylcerview.setAdapter(recipeAdapter);
            recipeAdapter.setRecipeDataBeanList(recipeDataBeanList);
        } else {
            initRecipeData();
        }
    }

    /**
     * Keeps the last non-null result for the tip dialogs. Placeholder resets through initEnviData
     * do not clear it.
     */
    private EnvironmentDataBean environmentDataBean;

    @Override
    public void updateEnvironmentData(EnvironmentDataBean environmentDataBean1) {
        if (environmentDataBean1 == null) {
            initEnviData();
        } else {

            this.environmentDataBean = environmentDataBean1;

            // PM2.5 and water values are shown as grade words from getPM and getTDS. Temperature
            // and humidity are shown raw, with their unit labels shown only when a value exists.
            class_envi_tv.setText(environmentDataBean.getInDoorPM25() == null ? "--" : getPM(environmentDataBean.getInDoorPM25()));
            out_envi_tv.setText(environmentDataBean.getOutDoorPM25() == null ? "--" : getPM(environmentDataBean.getOutDoorPM25()));
            tv_environ_temperature.setText(environmentDataBean.getTemperature() == null ? "--" : environmentDataBean.getTemperature());
            tv_humidity_company.setVisibility(environmentDataBean.getHumidity() == null ? View.GONE : View.VISIBLE);

            tv_environ_company.setVisibility(environmentDataBean.getTemperature() == null ? View.GONE : View.VISIBLE);
            tv_environ_humidity.setText(environmentDataBean.getHumidity() == null ? "--" : environmentDataBean.getHumidity());

            tv_environ_water.setText(environmentDataBean.getTds() == null ? "--" : getTDS(environmentDataBean.getTds()));
        }
    }


    PageDialog pagerDialog;

    @Override
    public void updateWindowPage(List<WindowPageBean> beanList) {

        // A non-null list, even an empty one, opens PageDialog. Without a list, the version check
        // runs immediately. Both branches need an attached activity.
        if (beanList != null && getActivity() != null) {
            pagerDialog = new PageDialog(getActivity(), beanList);
            pagerDialog.setPageCount(this);
            pagerDialog.show();

        } else if (getActivity() != null) {
            HetVersionUpdateManager updateManager = HetVersionUpdateManager.getInstance();
            updateManager.checkVersionUpdate(getActivity());
        }
    }

    @Override
    public void updateHomeTask(HomeTaskBean homeTaskBean) {
        // A null bean leaves the task section as it was. For 3 of 5 tasks done, the bar's max is
        // 5, its progress is 3 and the text reads "3/5". The adapter list is set to null before
        // the new list.
        if (homeTaskBean != null) {
            task_more_layout.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.VISIBLE);
            task_recylcerview.setVisibility(View.VISIBLE);
            task_progressBar.setMax(homeTaskBean.getSumTasks());
            task_progressBar.setProgress(homeTaskBean.getAccomplishTasks());
            progress_tv.setText(homeTaskBean.getAccomplishTasks() + "/" + homeTaskBean.getSumTasks());
            taskAdapter.setTaskBeanList(null);
            taskAdapter.setTaskBeanList(homeTaskBean.getList());
        }
    }

    /**
     * Runs only with a session. It formats today's date as yyyy-MM-dd and sends seven independent
     * requests, whose results arrive through the update methods in any order.
     */
    public void getAllData() {
        if (TokenManager.getInstance().isLogin() == true) {
            String now = EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(new Date(), 0), "yyyy-MM-dd");
            presenter.getInterestData(now);
            presenter.getAttendenceAndHealthData(now);
            presenter.getIndexRecipeData(now);
            presenter.getEnvironmentData(now);
            presenter.getGrowHealthIndex(false);
            presenter.getRomeEnvironIndex(false);
            presenter.showTaskListByDay();
        }
    }

    /**
     * Empties the dropdown and puts every section back to its placeholder or hidden state without
     * touching the network. Both updateBodyIndex and updateClassAllStudentIndex take their null
     * path here.
     */
    public void defaultData() {
        List<Student> studentList = new ArrayList<>();
        adapter.setStudentList(studentList);

        initMapData();
        initEnviData();
        updateBodyIndex(0, null);
        updateClassAllStudentIndex(0, null);
        initTaskData();
        initAttentData();
        initRecipeData();

    }

    /**
     * Besides hiding the map, this blocks mapPopShow until an image loads again.
     */
    private void initMapData() {
        isLoadMapIvSucess = false;
        inter_layout.setVisibility(View.GONE);
        map_layout.setVisibility(View.GONE);

    }

    private void initEnviData() {
        class_envi_tv.setText("--");
        out_envi_tv.setText("--");
        tv_environ_temperature.setText("--");
        tv_environ_humidity.setText("--");
        tv_environ_water.setText("--");
        tv_humidity_company.setVisibility(View.GONE);
        tv_environ_company.setVisibility(View.GONE);
    }

    private void initTaskData() {
        task_more_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.GONE);
        task_recylcerview.setVisibility(View.GONE);
    }

    private void initRecipeData() {
        shipu_more_layout.setVisibility(View.GONE);
        homepage_recipe_recylcerview.setVisibility(View.GONE);
    }

    /**
     * Resets the attendance and health texts and hides the attendance block. The unit labels are
     * left as they are.
     */
    private void initAttentData() {
        step_tv.setText("--");
        water_tv.setText("--");
        sleep_hour_tv.setText("--");
        sleep_minute_tv.setText("--");
        temp_tv.setText("--");
        vision_left_tv.setText("--/");
        vision_right_tv.setText("--");
        bmi_tv.setText("--");
        ruxiao_time.setText("--");
        lixiao_time.setText("--");
        school_time_layout.setVisibility(View.GONE);
    }

    /**
     * The value must parse as a float, or this throws. For example, 35 gives 优 and 35.1 gives 良.
     * Zero or a negative value falls through to 污染, because the first range excludes 0.
     */
    private String getPM(String pm25Str) {
        float pm25Float = Float.parseFloat(pm25Str);
        if (pm25Float > 0 && pm25Float <= 35)
            return "优";
        else if (pm25Float > 35 && pm25Float <= 75)
            return "良";
        else
            return "污染";
    }

    /**
     * Each upper bound belongs to its own grade. For example, 10 gives 极佳 and 600 gives 一般. Values
     * above 600, and also 0 or below, give 较差. A non-numeric string throws NumberFormatException.
     */
    private String getTDS(String tdsStr) {
        float tds = Float.parseFloat(tdsStr);
        if (tds > 0 && tds <= 10) {
            return "极佳";
        } else if (tds > 10 && tds <= 50) {
            return "优秀";
        } else if (tds > 50 && tds <= 300) {
            return "良好";
        } else if (tds > 300 && tds <= 600) {
            return "一般";
        } else {
            return "较差";
        }
    }

    @Override
    public void setPagerCount(WindowPageBean bean) {
        // Reports that this page was opened, then opens the web view activity. contentDetail is
        // sent as both "url" and "detail", together with the content type. The version check runs
        // after that, just as it does in updateWindowPage when there are no pages.
        presenter.setWindowPageCount(bean.getDataId());
        Intent intent = new Intent(getActivity(), HomeDialogWebViewActivity.class);
        intent.putExtra("url", bean.getContentDetail());
        intent.putExtra("type", bean.getContentType());
        intent.putExtra("detail", bean.getContentDetail());
        startActivity(intent);

        HetVersionUpdateManager updateManager = HetVersionUpdateManager.getInstance();
        updateManager.checkVersionUpdate(getActivity());

    }

    /**
     * Checks run in order: session, network, binding. Each failure does its own UI action (login
     * screen, network toast, or the bind-student screen) and returns false. Only when all three
     * pass does the caller proceed.
     */
    private boolean initialJudgment() {
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "网络异常");
            return false;
        }
        if (!LoginUtils.isBinded()) {
            ToastUtils.show(getActivity(), "请先绑定学生信息");
            FragmentManagerHelper.getInstance().addFragment(FragmentGrowHealthIndex.this,
                    FragmentBindStudent.newInstance(),
                    FragmentBindStudent.class.getCanonicalName());
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(TaskBean taskBean) {
        // Type 0 opens the detail screen for the selected student's task. Any other type is
        // completed directly, unless its status is already 1.
        if (taskBean.getTaskType() == 0) {
            int studentNumber = CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : (int) CacheManager.getInstance().getCache().getAsObject("student_number");
            String studentData = SharePreferenceUtils.getInstance().getStudentData();
            List<Student> studentlist = new Gson().fromJson(studentData, new TypeToken<List<Student>>() {
            }.getType());
            Student student = studentlist.get(studentNumber);
            FragmentManagerHelper.getInstance().addFragment(this,
                    FragmentTaskDetails.newInstance(student.getStudentDataId() + "", taskBean.getStudentTaskId() + ""), FragmentTaskDetails.class.getCanonicalName());
        } else {
            if (taskBean.getStatus() != 1) {
                presenter.completePassiveTask(taskBean.getStudentTaskId());
            }
        }

    }

    /**
     * Shows the bubble for the marker whose view id is index, using the given entry's texts.
     * Unlike the tap handler, it measures against a fixed 1080 px width, formats time with
     * EasyDateUtils.change, and decides heart-rate visibility only by the -1 check. The background
     * and padding are set before the image-loaded check, so they change even when nothing is
     * shown.
     */
    public void mapPopShow(final int index, final IndexInterestData list) {
        if (isHidden)
            return;

        mapPopupLayout.setPadding(24, 24, 24, 36);
        View view = map_layout.findViewById(index);
        int idIndex = (int) view.getTag();
        location_name_tv.setText(list.getLocationName());
        String timeStr = String.format(getActivity().getResources().getString(R.string.map_time), EasyDateUtils.change(list.getTimeLength()));
        String heartrateStr = String.format(getActivity().getResources().getString(R.string.map_heart), "" + list.getHeartRate());
        location_time_tv.setText(timeStr);
        location_heartrate_tv.setText(heartrateStr);
        if (list.getHeartRate() != -1)
            location_heartrate_tv.setVisibility(View.VISIBLE);
        else
            location_heartrate_tv.setVisibility(View.GONE);

        mapPopup.getContentView().measure(0, 0);
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        int screenWidth = 1080;

        int rightWidth = screenWidth - view.getLeft() - view.getWidth() / 2;
        int leftWidth = view.getLeft();
        int popWidth = mapPopup.getContentView().getMeasuredWidth();
        int defaultWidth = popWidth / 2;
        int type = 1;
        if (defaultWidth < leftWidth && defaultWidth < rightWidth) {
            mapPopupLayout.setBackgroundResource(R.drawable.map);
            type = 1;
            mapPopupLayout.setPadding(24, 24, 24, 36);

        } else if (defaultWidth > leftWidth) {
            mapPopupLayout.setBackgroundResource(R.drawable.mapleft);
            type = 2;
            mapPopupLayout.setPadding(36, 24, 24, 24);
        } else if (defaultWidth > rightWidth) {
            mapPopupLayout.setBackgroundResource(R.drawable.mapright);
            type = 3;
        }
        if(!isLoadMapIvSucess)
            return;

        switch (type) {
            case 1:
                if (list.getHeartRate() == -1) {
                    mapPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - mapPopup.getContentView().getMeasuredWidth() / 2, location[1] - mapPopup.getContentView().getMeasuredHeight() + 75);
                } else {
                    mapPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - mapPopup.getContentView().getMeasuredWidth() / 2, location[1] - mapPopup.getContentView().getMeasuredHeight());
                }

                break;
            case 2:

                mapPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1] - mapPopup.getContentView().getMeasuredHeight() / 2 + view.getHeight() / 2 + 36);

                break;
            case 3:
                mapPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popWidth, location[1] - mapPopup.getContentView().getMeasuredHeight() / 2 + view.getHeight() / 2 + 36);
                break;
        }
    }

    /**
     * Converts px to sp, rounding half up. For example, 48 px at a scaledDensity of 2.75 is about
     * 17.45, which becomes 17.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * After 5 s it hides whatever wait dialog is showing and clears isLoadingShow, whether or not
     * a newer dialog was opened since.
     */
    public void dissHideWait() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onHideWait();
                isLoadingShow = false;
            }
        }, 5000);
    }
}
