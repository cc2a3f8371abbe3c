/*
 * Drives the interaction tab: an advertisement banner, three feature buttons (leave request,
 * interest analysis, healthy cooking) and pull-to-refresh. initView looks up the views, wires the
 * buttons and registers with EventBus. initData and each refresh ask the presenter for the TianBo
 * link and for the ads at position 68. The presenter answers through updataUrl, updataAdUrl and
 * updateRefreshView, and login or token events trigger another load. onDestroyView undoes the
 * registration and stops the banner's auto-turning, so the register and unregister calls must stay
 * paired.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.MyApplication;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.adapter.RecommendAdapter;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.AdvertiseItem;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.response.TianBoUrl;
import com.calsalio.campus.presenter.TianBoPresenter;
import com.calsalio.campus.presenter.iml.TianBoPresenterIml;
import com.calsalio.campus.ui.iView.TianBoView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.LoginUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.LoopViewPager;
import com.calsalio.campus.widget.TabIndicationPoint;
import com.calsalio.campus.widget.WaittingDialog;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

import java.util.List;

import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInteract extends BasePresenterFragment<TianBoPresenter> implements
        RecommendAdapter.OnClickRecommendItemListener, TianBoView {

    RelativeLayout btn_leave;
    GuideBar guideBar;
    RelativeLayout btn_receive;
    RelativeLayout btn_health_cook;

    RelativeLayout advertiseContent;
    TabIndicationPoint tabIndication;
    LoopViewPager banner;
    ImageView ivOnePhoto;
    PullToRefreshView refresh;
    RelativeLayout btn_interest_analysis;

    /**
     * Built lazily on the first result that has two or more ads, then reused so later results only
     * swap its data.
     */
    private RecommendAdapter hotArtsAdapter;
    //指定自动切换时间
    private final int AutoTime = 5800;
    TianBoUrl urls; //保存获取天博链接地址

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interact;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up from container rather than from an inflated view, so these ids
        // must already be in that hierarchy when this runs.
        btn_leave = (RelativeLayout) container.findViewById(R.id.btn_leave);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        advertiseContent = (RelativeLayout) container.findViewById(R.id.content_advertise);
        tabIndication = (TabIndicationPoint) container.findViewById(R.id.tabIndication);
        banner = (LoopViewPager) container.findViewById(R.id.banner);
        ivOnePhoto = (ImageView) container.findViewById(R.id.iv_one_photo);
        refresh = (PullToRefreshView) container.findViewById(R.id.refresh);
        btn_receive = (RelativeLayout) container.findViewById(R.id.btn_receive);
        btn_health_cook = (RelativeLayout) container.findViewById(R.id.btn_health_cook);
        btn_interest_analysis = (RelativeLayout) container.findViewById(R.id.btn_interest_analysis);
        // 请假
        btn_leave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //未登录
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), "网络异常");
                        return;
                    }
                    // 已经登录，是否已经绑定
                    if (LoginUtils.isBinded()) {
                        FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentLeave.newInstance(), FragmentLeave.class.getCanonicalName());
                    } else {
                        ToastUtils.show(getActivity(), "请先绑定学生信息");
                        FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class.getCanonicalName());
                    }
                }
            }
        });
        // 兴趣分析
        btn_interest_analysis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //未登录
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), "网络异常");
                        return;
                    }

                    // 已经登录，是否已经绑定
                    if (LoginUtils.isBinded()) {
                        FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentInterestAnalysis.newInstance(), FragmentInterestAnalysis.class.getCanonicalName());
                    } else {
                        ToastUtils.show(getActivity(), "请先绑定学生信息");
                        FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class.getCanonicalName());
                    }

                }
            }
        });


        btn_health_cook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 未登录
                if (!TokenManager.getInstance().isLogin()) {
                    HetLoginActivity.startHetLoginActy(getActivity(), null, null, 0);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), "网络异常");
                        return;
                    }

                    // 已经登录，是否已经绑定
                    if (LoginUtils.isBinded()) {
                        // Index 0 is used unless the cache holds "student_number"; a cached value
                        // there must be an Integer because of the cast below.
                        int index = 0;
                        if (CacheManager.getInstance().getCache().getAsObject("student_number") != null){
                            index = (Integer) CacheManager.getInstance().getCache().getAsObject("student_number");
                        }

                        // The TypeToken tells Gson to build a List of Student objects from the
                        // stored JSON instead of generic maps.
                        String jsonStres = SharePreferenceUtils.getInstance().getStudentData();
                        Gson gson = new Gson();
                        List<Student> obj =  gson.fromJson(jsonStres,
                                new TypeToken<List<Student>>(){}.getType());

                        // The index must fall inside the parsed list. For example, a cached 1 with
                        // two stored students picks the second. The student's data id is turned
                        // into a String with +"" for newInstance.
                        Student student = obj.get(index);
                        FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentHealthCook.newInstance(student.getStudentDataId()+""), FragmentHealthCook.class.getCanonicalName());
                    } else {
                        ToastUtils.show(getActivity(), "请先绑定学生信息");
                        FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentBindStudent.newInstance(), FragmentBindStudent.class.getCanonicalName());
                    }

                }
            }
        });

        guideBar.setOnLeftVisible(false);

        // Must be matched by the unregister call in onDestroyView; EventBus throws if the same
        // subscriber is registered twice, for example when the view is built again without being
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        presenter.getTianBoUrl();
        // The container is hidden and then shown again by showDefaultBananer with the bundled
        // image, which stays until updataAdUrl delivers real ads. Position 68 is the same value
        // used on refresh and after login.
        advertiseContent.setVisibility(View.GONE);
        showDefaultBananer();
        presenter.getAdvertise(68);

    }


    /**
     * The null check lets these be called before initView has found the banner.
     */
    public void onStopBannar() {
        if (banner != null) {
            banner.stopTurning();
        }
    }

    public void onStartBannar() {
        if (banner != null) {
            banner.startTurning(AutoTime);
        }
    }

    @Override
    public void onDestroyView() {
        // Auto-turning is stopped before the view goes away, and the EventBus unregister pairs
        // with the register in initView.
        onStopBannar();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Login success reloads the ads and the link, and logout is ignored. A token error closes
        // the wait dialog and ends any running pull-to-refresh with the failure text, since no
        // presenter callback will arrive to end it.
        if (EventUtils.REF_LOGIN_SUCCESS == event.eId) {
            presenter.getAdvertise(68);
            presenter.getTianBoUrl();
        } else if (EventUtils.REF_LOGOUT_SUCCESS == event.eId) {

        } else if (EventUtils.REF_TOKEN_ERROR == event.eId) {
            onHideWait();
            if (refresh != null && refresh.isRefreshing() && !isDetached()) {
                refresh.setTextEndOfRefreshing("刷新失败");
                refresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected TianBoPresenter getPresenter() {
        return new TianBoPresenterIml();
    }

    @Override
    protected void initListener() {
        refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted 1500 ms after the pull. The spinner is stopped later by
                // updateRefreshView or by a token-error event.
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        presenter.getAdvertise(68);
                        presenter.getTianBoUrl();
                    }
                }, 1500);
            }
        });
    }


    @Override
    public void onClickRecommendItem(View view, int position, AdvertiseItem ad) {
        if (ad != null && ad.content != null) {
            // Only ads whose publishStatus is 1 open the web view, using the ad's link and title;
            // any other status makes the click do nothing.
            if (1 == ad.content.publishStatus) {// 发布状态的广告才能跳转
                FragmentManagerHelper.getInstance().addFragment(FragmentInteract.this, FragmentX5WebView.newInstance(ad.content.activityLink, ad.content.activityTitle, null), FragmentX5WebView.class.getCanonicalName());
            }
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
    public void updataUrl(TianBoUrl tianBo) {
        // Keeps the latest TianBo link result; each call replaces the previous one.
        urls = tianBo;
    }


    @Override
    public void updataAdUrl(Advertise ad) {
        // Three outcomes follow: no ads brings back the default image, exactly one ad shows a
        // static image, and two or more ads use the looping banner. A detached fragment or missing
        // container ignores the result.
        final List<AdvertiseItem> ads = DateAdatoer.transAds(ad);
        if (advertiseContent != null && !isDetached()) {
            if (ads != null && ads.size() != 0) {
                advertiseContent.setVisibility(View.VISIBLE);
                if (1 == ads.size()) {// 只有一张广告图
                    ivOnePhoto.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                    tabIndication.setMax(1);
                    // A null cover is replaced with an empty string, so Glide shows the error
                    // image instead of receiving null.
                    Glide.with(MyApplication.getApplication()).load(ads.get(0).cover == null ? "" : ads.get(0).cover).centerCrop().placeholder(R.mipmap.pic_moren).error(R.mipmap.pic_moren).into(ivOnePhoto);
                    ivOnePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routed through onClickRecommendItem with position 0, so the single
                            // image obeys the same publishStatus check as banner pages.
                            onClickRecommendItem(v, 0, ads.get(0));
                        }
                    });
                } else {// 多张广告图，才使用viewpage
                    ivOnePhoto.setVisibility(View.GONE);
                    // Clears the single-image listener so the hidden view no longer holds on to an
                    // old ad.
                    ivOnePhoto.setOnClickListener(null);
                    banner.setVisibility(View.VISIBLE);

                    // On the first multi-ad result the adapter is attached, the indicator is bound
                    // and turning starts. Later results only update the indicator count and the
                    // data, so three ads followed by four leads to setMax(4) and setData, with no
                    // restart of turning.
                    if (hotArtsAdapter == null) {
                        hotArtsAdapter = new RecommendAdapter(MyApplication.getApplication(), ads);
                        hotArtsAdapter.setOnClickRecommendItemListener(this);
                        banner.setAdapter(hotArtsAdapter);
                        tabIndication.setViewPager(banner);
                        banner.startTurning(AutoTime);
                    } else {
                        tabIndication.setMax(ads.size());
                        hotArtsAdapter.setData(ads);
                    }
                }
            } else {// 没有广告图，显示默认图片
                advertiseContent.setVisibility(View.GONE);
                showDefaultBananer();
            }
        }
    }

    @Override
    public void updateRefreshView(boolean hasNetWork) {
        // Acts only while a pull-to-refresh is running, so results from initData or login reloads
        // leave the refresh view alone. The end text depends on hasNetWork.
        if (refresh != null && refresh.isRefreshing() && !isDetached()) {
            refresh.setTextEndOfRefreshing(hasNetWork ? "刷新成功" : "刷新失败");
            refresh.setRefreshing(false);
        }
    }

    /**
     * Shows the bundled banner image in the single-image view and removes its click listener, so
     * the default picture opens nothing.
     */
    private void showDefaultBananer() {
        if (ivOnePhoto != null && !isDetached()) {
            advertiseContent.setVisibility(View.VISIBLE);
            ivOnePhoto.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            tabIndication.setMax(1);
            Glide.with(MyApplication.getApplication()).load(R.mipmap.pic_banner).centerCrop().placeholder(R.mipmap.pic_moren).error(R.mipmap.pic_moren).into(ivOnePhoto);
            ivOnePhoto.setOnClickListener(null);
        }
    }



}
