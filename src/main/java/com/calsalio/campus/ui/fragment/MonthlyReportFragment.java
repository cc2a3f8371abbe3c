/*
 * Shows one monthly health report as a web page and lets the user share it. newInstance packs the
 * report fields into arguments, and initView reads them back and sets the header title. When the
 * network is up, initView also adds a WebView to the frame layout, configures it, and loads a page
 * address built from the base address in SharePreferenceUtils plus the student and report ids. The
 * header's back button pops this fragment, and its right button builds a second address for the
 * host activity's share dialog. Page scripts can call WebAppInterface to open step, siesta or
 * water fragments for the same student.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.HomeActivity;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.ui.sdk.CommonToast;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @desction：月报内容
 */

public class MonthlyReportFragment extends BasePresenterFragment<InputPresenterIml> implements BaseView, IAppJavaScriptsInterface {

    /**
     * Stays null when initView returns early for lack of network; nothing else in this class reads
     * it afterwards.
     */
    public WebView mWebView;
    protected HtmlFiveManager mHtmlFiveManager;
    GuideBar guideBar;
    /**
     * Holds the display address after initView and is overwritten by share() with the sharing
     * address.
     */
    private String url = "";
    /**
     * The empty-string defaults let the equals("") checks in initView, getDate and share run
     * before or without arguments.
     */
    private String studentDataId = "";
    private String reportId = "";
    private String createTime = "";
    private String name = "";
    private String title = "";

    private FrameLayout floot_layout;

    /**
     * The student id is stored under the key "studentId", which initView reads back into
     * studentDataId; an empty name makes share() fall back to the title-based text.
     */
    public static MonthlyReportFragment newInstance(String title, String studentDataId, String reportId, String createTime, String name) {

        Bundle args = new Bundle();
        MonthlyReportFragment fragment = new MonthlyReportFragment();
        args.putString("title", title);
        args.putString("studentId", studentDataId);
        args.putString("reportId", reportId);
        args.putString("createTime", createTime);
        args.putString("name", name);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_details;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);


        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance; each getString falls back to "" when a key is missing or maps to null.
        title = getArguments().getString("title", "");
        studentDataId = getArguments().getString("studentId", "");
        reportId = getArguments().getString("reportId", "");
        createTime = getArguments().getString("createTime", "");
        name = getArguments().getString("name", "");
        floot_layout = (FrameLayout) container.findViewById(R.id.floot_layout);

        // With no createTime the plain title is shown; otherwise the header shows the month before
        // createTime from getDate, so a report created in March is headed with February.
        guideBar.setOnCenterTitle(createTime.equals("") ? title : getDate("yyyy年MM月") + "健康月报");
        // Without network this returns before the WebView is set up, so no page is loaded.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            CommonToast.showShortToast(getActivity(), getString(R.string.network_error));
            return;
        }


        String net_evm = SharePreferenceUtils.getInstance().getNetEnvironment();
        // isApp=1 is used for the in-app view, while share() builds the same address with isApp=2;
        // the ids are appended unchanged.
        url = net_evm + "/manages/mobile/cSchool/newHealthMonthlyReport/page/" + "index.html?isApp=1&studentDataId=" + studentDataId + "&reportId=" + reportId;

        System.out.println("AppGlobalHost.RELEASE_HOST-------------------->   " + url);
        // The WebView is created in code and added at full size. HtmlFiveManager is given this
        // fragment as its IAppJavaScriptsInterface, and those callbacks here are all empty or
        // return null.
        mWebView = new X5WebView(getActivity());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        floot_layout.addView(mWebView);
        mHtmlFiveManager = new HtmlFiveManager(getActivity(), mWebView, this);

        mWebView.setFocusable(true);
        mWebView.setVerticalScrollBarEnabled(false);

        IX5WebViewExtension mWebViewExtension = mWebView.getX5WebViewExtension();
        if (mWebViewExtension != null) {
            // 滚动条不淡出
            mWebViewExtension.setScrollBarFadingEnabled(false);
        }

        // JavaScript and DOM storage are turned on for the page's scripts; LOAD_DEFAULT uses valid
        // cache entries and the network otherwise.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Loading the address itself and returning true keeps every link the page follows inside
        // this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前 WebView 中加载
                view.loadUrl(url);
                return true;
            }
        });

        // Page scripts reach WebAppInterface under the global name InterfaceName, and it is
        // registered before loadUrl so the first page load can see it.
        mWebView.addJavascriptInterface(new WebAppInterface(), "InterfaceName");

        mWebView.loadUrl(url);


    }

    @Override
    protected void initListener() {

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Called from the header's right button. The host activity must be HomeActivity, or the casts
     * throw ClassCastException.
     */
    public void share() {
        String net_evm = SharePreferenceUtils.getInstance().getNetEnvironment();
        // Rebuilds url with isApp=2 for the shared link, replacing the display address that
        // initView stored.
        url = net_evm + "/manages/mobile/cSchool/newHealthMonthlyReport/page/" + "index.html?isApp=2&studentDataId=" + studentDataId + "&reportId=" + reportId;
        String str = "";
        // An empty name, which MonthlyReportListFragment always passes, gives the title plus a
        // fixed suffix; otherwise the name is joined with the previous month from getDate in
        // yyyy-MM form.
        if (name.equals("")) {
            str = title + "出来了";
        } else {
            str = name + getDate("yyyy-MM") + "健康月报出来了";
        }
        ((HomeActivity) getActivity()).initMonthReportManager(url, "", "", str);
        // The share dialog opens only if the activity's share manager field is non-null after
        // initMonthReportManager runs.
        if (((HomeActivity) getActivity()).monthReportShareManger != null) {
            ((HomeActivity) getActivity()).monthReportShareManger.showShareDialog();
        }
    }

    @Override
    protected void initData() {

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
    public void tips(String msg) {

    }

    @Override
    public void h5SendDataToNative(int key, String json, String script, IH5CallBack callBack) {

    }

    @Override
    public void h5GetDataFromNative(int what, String script, IH5CallBack iH5CallBack) {

    }

    @Override
    public void onLoadH5Failed(int what, String script) {

    }

    @Override
    public void send(String message, IMethodCallBack methodInvoke) {

    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void onWebViewCreate() {

    }

    /**
     * Returns "" when createTime is empty. Otherwise it parses createTime as yyyy.MM.dd, steps
     * back one month, moves to the first day of that month and formats the result with the given
     * pattern. A createTime on the 15th of March gives the 1st of February, and one in January
     * rolls back to December of the previous year.
     */
    public String getDate(String format) {
        String time = "";
        if (!createTime.equals("")) {
            SimpleDateFormat dt = new SimpleDateFormat(format);
            //来源数据时间
            Date date = EasyDateUtils.parseDateString(createTime, "yyyy.MM.dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            // Setting the day to the month's minimum makes the result independent of the original
            // day, since subtracting a month can clamp the day (the 31st of March becomes the 28th
            // or 29th of February).
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            time = dt.format(calendar.getTime());
        }
        return time;
    }

    /**
     * Bridge methods called from page scripts. Each one ignores its param, pushes a detail
     * fragment for the same studentDataId on top of this fragment with that fragment's class name
     * as tag, and returns true.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public boolean method1(String param) {
            FragmentManagerHelper.getInstance().
                    addFragment(MonthlyReportFragment.this, StepsFragment.newInstance("" + studentDataId), StepsFragment.class.getCanonicalName());
            return true;
        }

        /**
         * Opens the siesta view the same way method1 opens the steps view; gotoWater below does so
         * for the water view.
         */
        @JavascriptInterface
        public boolean method2(String param) {
            FragmentManagerHelper.getInstance().
                    addFragment(MonthlyReportFragment.this, SiestaFragment.newInstance("" + studentDataId), SiestaFragment.class.getCanonicalName());
            return true;
        }

        @JavascriptInterface
        public boolean gotoWater(String param) {
            FragmentManagerHelper.getInstance().
                    addFragment(MonthlyReportFragment.this, WaterFragment.newInstance("" + studentDataId), WaterFragment.class.getCanonicalName());
            return true;
        }
    }
}
