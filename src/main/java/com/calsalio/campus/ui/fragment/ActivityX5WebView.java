/*
 * Shows a web page in an X5 WebView inside a fragment, with a title bar and a load progress bar.
 * newInstance packs the URL, title and home URL into the fragment arguments. BaseFragment's
 * onCreateView then runs initView (reads the arguments and registers for back presses), initData
 * (builds and loads the WebView) and initListener (wires the title bar buttons), in that order.
 * Back presses walk the page history first and only pop the fragment back stack when there is
 * none; navigating to a home URL also pops it. onDestroyView unregisters the back listener and
 * destroys the WebView after a delay.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.campus.R;
import com.calsalio.campus.ui.activity.BaseFragmentsActivity;
import com.calsalio.campus.widget.GuideBar;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ActivityX5WebView extends BaseFragment implements BaseFragmentsActivity.onBackPressedListener {
    private String url;
    private String title;
    ProgressBar progressbar;
    GuideBar guideBar;
    ViewGroup mViewParent;
    /**
     * Never null: it starts empty and initView reads it with an empty default, so the equals check
     * in shouldOverrideUrlLoading always compares two strings.
     */
    private String homeUrl = "";
    private WebView mWebView;
    /**
     * Loaded by initX5WebView when no URL argument was supplied.
     */
    private static final String mHomeUrl = "http://app.html5.qq.com/navi/index";

    /**
     * Only non-empty values are stored, so a missing key leaves the matching field at its default
     * in initView; for example, newInstance(null, "Help", null) stores only the title.
     */
    public static ActivityX5WebView newInstance(String url, String barTitle, String homeUrl) {
        Bundle bundle = new Bundle();
        ActivityX5WebView fragment = new ActivityX5WebView();
        if (!TextUtils.isEmpty(barTitle)) {
            bundle.putString("KEY_GUIDEBAR_TITLE", barTitle);
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("KEY_WEBVIEW_URL", url);
        }
        if (!TextUtils.isEmpty(homeUrl)) {
            bundle.putString("KEY_HOME_URL", homeUrl);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The container here is the freshly inflated layout root that BaseFragment passes in, so
        // these ids must exist in getLayoutId()'s layout.
        mViewParent = (ViewGroup) container.findViewById(R.id.content);
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        progressbar = (ProgressBar) container.findViewById(R.id.progressBar);
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString("KEY_WEBVIEW_URL"))) {
                url = getArguments().getString("KEY_WEBVIEW_URL");
            }
            if (!TextUtils.isEmpty(getArguments().getString("KEY_GUIDEBAR_TITLE"))) {
                title = getArguments().getString("KEY_GUIDEBAR_TITLE");
                guideBar.setOnCenterTitle(title);
            }
            homeUrl = getArguments().getString("KEY_HOME_URL", "");
        }
        ((BaseFragmentsActivity) getActivity()).registerOnBackPressListener(this);
    }

    @Override
    protected void initData() {
        // The WebView is built here because BaseFragment calls initData after initView, so url and
        // homeUrl are already read.
        initX5WebView();
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button behaves like the system back key: it goes back through page
                // history and leaves the fragment only when there is none.
                if (mWebView != null && mWebView.canGoBack())
                    mWebView.goBack();
                else
                    getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnLeftClickCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button leaves the fragment whatever the page history is.
                getFragmentManager().popBackStack();

            }
        });
    }


    private void initWindow() {
        // 设置背景色透明
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to BaseFragment, which inflates getLayoutId() and runs the init sequence.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initProgressBar() {
        // A maximum of 100 matches the 0–100 progress value that onProgressChanged receives.
        progressbar.setMax(100);
        progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void initX5WebView() {
        // The WebView is created in code and added to fill mViewParent, so the layout holds only
        // its container.
        mWebView = new WebView(getActivity(), null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initProgressBar();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar hides at 100, and any lower value shows it again, so a new load after a
                // finished one makes it reappear.
                if (i == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links to the configured home URL or to the fixed campus home page close the
                // fragment. Every other URL is loaded in this same WebView, and returning true
                // marks the navigation as handled here.
                if (s.equals(homeUrl) || s.equals("http://campus-home.example/index.html")) {
                    getFragmentManager().popBackStack();
                } else
                    webView.loadUrl(s);
                return true;
            }
        });

        // Registers an object that page scripts reach under the name "android".
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showToolbar(boolean show) {

            }
        }, "android");
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportMultipleWindows(true);
        // 应用可以有数据库
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 应用可以有DOM storage（存储）功能
        webSetting.setDomStorageEnabled(true);
        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are fetched without the HTTP cache even though app cache, database and DOM storage
        // are enabled above.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Cache, database and geolocation data go to app-private directories from getDir.
        String dir = getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath();

        webSetting.setAppCachePath(dir);
        webSetting.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        // An empty or missing URL argument falls back to mHomeUrl.
        mWebView.loadUrl(TextUtils.isEmpty(url)?mHomeUrl:url);
        // createInstance must run before getInstance can return the manager used for sync.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroyView() {
        ((BaseFragmentsActivity) getActivity()).unRegisteronBackPressListener(this);
        // The WebView is hidden now and destroyed on the main thread once the zoom-controls
        // timeout has elapsed.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            long time = ViewConfiguration.getZoomControlsTimeout();
            System.out.println("time==" + time);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWebView.destroy();
                }
            }, time);

        }
        super.onDestroyView();
    }


    @Override
    protected int getLayoutId() {
        // This layout must contain the content, guideBar and progressBar ids used in initView.
        return R.layout.activity_tbs_webview;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the hosting activity the press was used for page history; false
        // leaves the press to the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
