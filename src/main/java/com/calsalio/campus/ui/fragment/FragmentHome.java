/*
 * Hosts the app's bottom tab bar: four tab views and four child fragments (growth, record, find,
 * mine) that are added to the content container once and then switched by showing one and hiding
 * the others. curIndex holds the selected tab, and the icon array, label array, views list and
 * fragments list all share the same 0 to 3 order. The layout-based initView must run before
 * onActivityCreated, because initFragmentData reads the tab views found there. Tab clicks are
 * debounced, send logged-out users to the login screen, post a SWITCH_HOME_PAGE event and then
 * restyle the bar. EventBus events from elsewhere can return to the first page or reapply the
 * current tab, and the home content is force-refreshed once more than ten minutes have passed
 * since refreshTime.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LoginUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class FragmentHome extends BaseFragment {

    private static final String TAG = FragmentHome.class.getCanonicalName();
    /**
     * Icons indexed by tab position; this order must match mTextViewArray and the order that
     * initFragmentData adds views and fragments.
     */
    private int[] mImageViewArray = new int[]{R.drawable.tab_icon_home, R.drawable.tab_icon_record_selector,
            R.drawable.tab_icon_find_selector, R.drawable.tab_icon_mine};
    /**
     * Labels for the home, record, find and mine tabs, indexed the same way as the icons.
     */
    private String[] mTextViewArray = new String[]{"首页", "记录", "发现", "我的"};
    /**
     * Tab views in tab order, filled by initFragmentData and restyled together by initView(int)
     * and defaultLoad.
     */
    private ArrayList<View> views;
    private View view_home;
    private View view_record;
    private View view_find;
    private View view_mine;
    private ArrayList<BaseFragment> fragments;
    /**
     * Index of the visible tab, starting at 0 so that defaultLoad shows the home tab first.
     */
    private int curIndex = 0;
    private FragmentManager fm;
    private RecordFragment recordFragment;
    private HashMap<String, BaseFragment> fragmentMap;

    /**
     * Time in milliseconds of the last forced refresh of the home tab, compared against 10 * 60 *
     * 1000 = 600000 ms.
     */
    private long refreshTime = 0;

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        //注册evenbus
        EventBus.getDefault().register(this);

        setEnableBarColor(false);
        view_home = viewGroup.findViewById(R.id.view_home);
        view_record = viewGroup.findViewById(R.id.view_record);
        view_find = viewGroup.findViewById(R.id.view_find);
        view_mine = viewGroup.findViewById(R.id.view_mine);
        view_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: the click is ignored if it comes less than 450 ms after the time read
                // from FragmentManagerHelper, e.g. a recorded time of 1000 and a click at 1300
                // gives 300 < 450, so nothing happens.
                if ((System.currentTimeMillis() - FragmentManagerHelper.getInstance().getLastClickTime()) < 450) {
                    return;
                }
                // Without a login token the login screen opens and the selected tab stays as it
                // is.
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                // Tapping the tab that is already selected does nothing.
                if (curIndex != 0) {
                    // The event value is 1 only when switching to home; the other three tabs post
                    // 0.
                    EventBus.getDefault().post(new BaseEvent(EventUtils.SWITCH_HOME_PAGE, 1));
                    FragmentManagerHelper.getInstance().setHomeFastClickTime();
                    // Calls the private initView(int) overload, not the layout initView with three
                    // arguments.
                    initView(0);
                    curIndex = 0;
                    // Example: refreshTime 0 and a click at 700000 ms gives 700000 > 600000, so
                    // the home fragment reloads and refreshTime becomes 700000.
                    if (System.currentTimeMillis() - refreshTime > 10 * 60 * 1000) {
                        refreshTime = System.currentTimeMillis();
                        ((FragmentGrow) fragments.get(0)).forceReflesh();
                    }
                    // Posted on every switch to home, whether or not the forced refresh ran.
                    EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_HOME, null));
                }
            }
        });

        view_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - FragmentManagerHelper.getInstance().getLastClickTime()) < 450) {
                    return;
                }
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                if (curIndex != 1) {
                    EventBus.getDefault().post(new BaseEvent(EventUtils.SWITCH_HOME_PAGE, 0));
                    FragmentManagerHelper.getInstance().setHomeFastClickTime();
                    initView(1);
                    curIndex = 1;

                    // A show/hide transaction does not call onResume, so the record fragment is
                    // resumed by hand to reload when its tab appears; the field stays null until
                    // initFragmentData runs.
                    if (recordFragment != null) {
                        recordFragment.onResume();
                    }

                }
            }
        });

        view_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - FragmentManagerHelper.getInstance().getLastClickTime()) < 450) {
                    return;
                }
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }
                if (curIndex != 2) {
                    EventBus.getDefault().post(new BaseEvent(EventUtils.SWITCH_HOME_PAGE, 0));
                    // The find tab also posts UPDATE_FIND so that its content can update.
                    EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_FIND, null));
                    FragmentManagerHelper.getInstance().setHomeFastClickTime();
                    initView(2);
                    curIndex = 2;
                }
            }
        });


        view_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - FragmentManagerHelper.getInstance().getLastClickTime()) < 450) {
                    return;
                }
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActivity(getActivity(), null, true, true);
                    return;
                }

                if (curIndex != 3) {
                    EventBus.getDefault().post(new BaseEvent(EventUtils.SWITCH_HOME_PAGE, 0));
                    // The mine tab also posts CHECK_MINE.
                    EventBus.getDefault().post(new BaseEvent(EventUtils.CHECK_MINE, null));
                    FragmentManagerHelper.getInstance().setHomeFastClickTime();
                    initView(3);
                    curIndex = 3;
                }

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lists are created here rather than at field declaration, and initFragmentData fills
        // them from the tab views found in initView.
        fragmentMap = new HashMap<>();
        fragments = new ArrayList<>();
        views = new ArrayList<>();
        // The child fragment manager makes the four tab fragments children of this fragment.
        fm = getChildFragmentManager();
        initFragmentData();
        // Adds every tab fragment and shows only the one at curIndex.
        defaultLoad(curIndex);
        version();
        // The ten-minute refresh window starts when the fragment is created.
        refreshTime = System.currentTimeMillis();
        
        doSurvey();

    }

    /**
     * 直接问卷调查内的问题
     */
    private void doSurvey() {
        // Returns quietly when offline, logged out, unbound, with no cached student index, or with
        // no stored student list.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        if (!TokenManager.getInstance().isLogin()) {
            return;
        }
        if (!LoginUtils.isBinded()) {
            return;
        }

        //设置当前关联学生id ： 选中关联的账号
        Object ids = CacheManager.getInstance().getCache().getAsObject("student_number");
        if (ids == null) {
            return;
        }
        String studentDatas = SharePreferenceUtils.getInstance().getStudentData();

        Gson gson = new Gson();
        // The stored student data is a JSON array parsed into Student objects.
        List<Student> studentList = gson.fromJson(studentDatas,
                new TypeToken<List<Student>>() {
                }.getType());
        if (studentList == null) {
            return;   //没有学生信息，返回
        }
        // The cached index is cast to Integer and used directly as the list position.
        Student currentStudent = studentList.get((Integer) ids);
        String studentId = String.valueOf(currentStudent.getStudentDataId());
        //开始获取问卷调查
        SurveyModelImpl.getInstance().getSurveyInfo(this, studentId, false);
    }

    private void initRxManager() {
        // On the "login_success" message the cached student index is reset to 0 and the view
        // returns to the first page, so later lookups use the first student.
        RxManage.getInstance().on("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                refreshTime = System.currentTimeMillis();
                System.out.println("----------------------ddddd登录成功");
                //强制切换到首页
                CacheManager.getInstance().getCache().put("student_number", 0);
                skipFirstPage();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent e) {
        // After a login refresh the timer restarts and the view returns to the home tab.
        if (EventUtils.REF_LOGIN_SUCCESS == e.eId) {//刷新登录成功
            refreshTime = System.currentTimeMillis();
            skipFirstPage();
        } else if (EventUtils.UPDATE_DATA == e.eId) {//更新数据
            if (curIndex == 2) {
                FragmentManagerHelper.getInstance().setHomeFastClickTime();
                initView(2);
                curIndex = 2;
            } else if (curIndex == 0) {
                FragmentManagerHelper.getInstance().setHomeFastClickTime();
                initView(0);
                curIndex = 0;

                if (System.currentTimeMillis() - refreshTime > 10 * 60 * 1000) {
                    refreshTime = System.currentTimeMillis();
                    ((FragmentGrow) fragments.get(0)).forceReflesh();
                }
            } else if (curIndex == 1) {
                FragmentManagerHelper.getInstance().setHomeFastClickTime();
                initView(1);
                curIndex = 1;
                if (System.currentTimeMillis() - refreshTime > 10 * 60 * 1000) {
                    refreshTime = System.currentTimeMillis();
                    ((FragmentGrow) fragments.get(0)).forceReflesh();
                }
            } else if (curIndex == 3) {
                FragmentManagerHelper.getInstance().setHomeFastClickTime();
                initView(3);
                curIndex = 3;

                if (System.currentTimeMillis() - refreshTime > 10 * 60 * 1000) {
                    refreshTime = System.currentTimeMillis();
                    ((FragmentGrow) fragments.get(0)).forceReflesh();
                }
            }
        }
    }

    /**
     * Switches to tab 0 when needed and stops the banner of the fragment at index 1 only if it is
     * a FragmentInteract; forceShowFirstPage on the home fragment runs even if home was already
     * shown.
     */
    private void skipFirstPage() {
        if (curIndex != 0) {
            initView(0);
            curIndex = 0;
            if (fragments.get(1) instanceof FragmentInteract) {
                ((FragmentInteract) fragments.get(1)).onStopBannar();
            }
        }
        ((FragmentGrow) fragments.get(0)).forceShowFirstPage();
    }


    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, so no event reaches a destroyed
        // view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows the chosen fragment, then restyles every tab so that only the tab at index is
     * highlighted.
     */
    private void initView(int index) {
        showTab(index);
        for (int i = 0; i < views.size(); i++) {
            setTabItemView(i, views.get(i), i == index);
        }
    }

    /**
     * 功能 初始化fragment属性
     *
     * @return void
     */
    public void initFragmentData() {
        // The order in which items are added here defines the tab indices used throughout the
        // class.
        views.add(view_home);
        views.add(view_record);
        views.add(view_find);
        views.add(view_mine);


        FragmentGrow growFragment = new FragmentGrow();
        recordFragment = new RecordFragment();
        FindFragment findFragment = new FindFragment();
        FragmentMine mineFragment = new FragmentMine();

        fragments.add(growFragment);
        fragments.add(recordFragment);
        fragments.add(findFragment);
        fragments.add(mineFragment);

        // Each fragment is also stored under its class's canonical name.
        fragmentMap.put(FragmentGrow.class.getCanonicalName(), growFragment);
        fragmentMap.put(RecordFragment.class.getCanonicalName(), recordFragment);
        fragmentMap.put(FindFragment.class.getCanonicalName(), findFragment);
        fragmentMap.put(FragmentMine.class.getCanonicalName(), mineFragment);
    }

    /**
     * 功能 设置底部tab项的显示状态
     *
     * @param index button顺序
     * @param view  当前按钮
     * @param isSel 是否选择
     * @return void
     */
    private void setTabItemView(int index, View view, boolean isSel) {
        // The icon's selected state picks the selector drawable state; the label uses color C7
        // when selected and C3 otherwise.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        imageView.setImageResource(mImageViewArray[index]);
        imageView.setSelected(isSel);

        TextView textView = (TextView) view.findViewById(R.id.tv_icon);
        if (isSel) {
            textView.setTextColor(getResources().getColor(R.color.C7));
        } else {
            textView.setTextColor(getResources().getColor(R.color.C3));
        }
        textView.setText(mTextViewArray[index]);
    }

    // 功能：显示主页tab的fragment
    private void showTab(int showFragIndex) {
        // commitAllowingStateLoss avoids an exception when a tab switch happens after the state
        // has been saved, at the cost of that change possibly not being restored.
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == showFragIndex) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 功能：加载缺省的Fragment
     *
     * @return void
     */
    private void defaultLoad(int initShow) {
        // Tab styling is set first, then a single transaction adds all four fragments to
        // content_container and hides all but initShow. Later switches only show or hide, so each
        // fragment keeps its state.
        for (int i = 0; i < views.size(); i++) {
            setTabItemView(i, views.get(i), i == initShow);
        }

        FragmentTransaction fragTransaction = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            fragTransaction.add(R.id.content_container, fragments.get(i));
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (i == initShow) {
                fragTransaction.show(fragments.get(i));
            } else {
                fragTransaction.hide(fragments.get(i));
            }
        }
        fragTransaction.commit();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // When this fragment becomes visible again with the find tab selected, that tab is
        // reapplied and the click time is stamped.
        if (curIndex == 2) {
            FragmentManagerHelper.getInstance().setHomeFastClickTime();
            initView(2);
            curIndex = 2;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    private void version() {
    }
}
