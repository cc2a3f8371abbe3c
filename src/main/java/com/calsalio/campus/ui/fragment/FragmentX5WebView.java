/*
 * Hosts a `com.tencent.smtt` WebView inside a fragment with a `GuideBar` title and a progress bar.
 * `newInstance` puts url, title and home url into the arguments only when they are non-empty.
 * `initView` reads them back, sets the title and registers the fragment as the activity's
 * back-press listener. `initData` creates the WebView in code, adds it to the content container,
 * configures it and loads the url or a default page. Back presses and the guide bar's left button
 * step through WebView history before popping the fragment, and a link to the home url also pops
 * it. `onDestroyView` unregisters the listener and destroys the WebView.
 */
package com.calsalio.campus.ui.fragment;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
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
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FragmentX5WebView extends BaseFragment implements BaseFragmentsActivity.onBackPressedListener {

    /**
     * Page loaded by `initX5WebView` when no url argument was given.
     */
    private static final String mHomeUrl = "http://app.html5.qq.com/navi/index";

    private WebView mWebView;

    private String url;

    private String title;

    /**
     * Stays "" unless a home url argument is present; a link to it closes the fragment instead of
     * loading.
     */
    private String homeUrl = "";

    ProgressBar progressbar;

    GuideBar guideBar;


    /**
     * Empty values are left out of the bundle, so `initView` sees a missing key and keeps its
     * field defaults.
     */
    public static FragmentX5WebView newInstance(String url, String title, String homeUrl) {
        Bundle args = new Bundle();
        FragmentX5WebView fragment = new FragmentX5WebView();
        if (!TextUtils.isEmpty(title)) {
            args.putString("KEY_GUIDEBAR_TITLE", title);
        }
        if (!TextUtils.isEmpty(url)) {
            args.putString("KEY_WEBVIEW_URL", url);
        }
        if (!TextUtils.isEmpty(homeUrl)) {
            args.putString("KEY_HOME_URL", homeUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Container that receives the WebView built in `initX5WebView`; there is no WebView in the
     * layout itself.
     */
    ViewGroup mViewParent;

    @Override
    protected void initView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        mViewParent = (ViewGroup) viewGroup.findViewById(R.id.content);
        guideBar = (GuideBar) viewGroup.findViewById(R.id.guideBar);

        progressbar = (ProgressBar) viewGroup.findViewById(R.id.progressBar);

        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString("KEY_WEBVIEW_URL"))) {
                url = getArguments().getString("KEY_WEBVIEW_URL");
            }

            if (!TextUtils.isEmpty(getArguments().getString("KEY_GUIDEBAR_TITLE"))) {
                title = getArguments().getString("KEY_GUIDEBAR_TITLE");
                // The title is applied only when one was passed; otherwise the `GuideBar` keeps
                // its own title.
                guideBar.setOnCenterTitle(title);
            }
            // A missing key yields "" through the default argument, keeping `homeUrl` non-null.
            homeUrl = getArguments().getString("KEY_HOME_URL", "");
        }

        ((BaseFragmentsActivity) getActivity()).registerOnBackPressListener(this);
    }

    @Override
    protected void initData() {
        // Runs after `initView`, which must already have found `mViewParent` and `progressbar`,
        // since the WebView is built into them.
        initX5WebView();
    }

    @Override
    protected void initListener() {
        // Left button steps back in page history first, and only pops the fragment when there is
        // no previous page.
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {

                    mWebView.goBack();//goback()表示返回WebView的上一页面
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        // The close button pops the fragment directly, whatever the page history is.
        guideBar.setOnLeftClickCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }


    /**
     * Sets a translucent pixel format and requests hardware acceleration when `Build.VERSION.SDK`
     * parses to 11 or more; a failed parse is swallowed.
     */
    private void initWindow() {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    private void initProgressBar() {

        // A maximum of 100 matches the 0–100 range passed to `onProgressChanged`.
        progressbar.setMax(100);
        progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void initX5WebView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created in code with the activity context and kept in `mWebView`, so `onDestroyView` can
        // destroy it and back handling can query its history.
        mWebView = new WebView(getActivity(), null);
        mViewParent.addView(mWebView, layoutParams);
        initProgressBar();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Skips bar updates once the fragment is detached, but still lets the superclass
                // handle the progress.
                if (progressbar != null && !FragmentX5WebView.this.isDetached()) {

                    // At 100 the bar is hidden; any lower value, such as 30 when the next page
                    // starts, makes it visible again and updates it.
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.GONE);
                    } else {
                        if (progressbar.getVisibility() == View.GONE)
                            progressbar.setVisibility(View.VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.show("test : " + url);
                if (url.equals(homeUrl) || url.equals("http://portal.example/index.html")) {
                    getFragmentManager().popBackStack();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Exposes this object to page scripts as `android`; `showToolbar` only logs and toasts the
        // value it receives.
        mWebView.addJavascriptInterface(new Object() {
                                            @JavascriptInterface
                                            public void showToolbar(boolean bool) {
                                                LogUtils.show("h5触发了原生的showToolbar" + bool);
                                                ToastUtils.show(getActivity(), "h5触发了原生的showToolbar" + bool);
                                            }
                                        },
                "android");

        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network rather than the HTTP cache, while the app
        // cache, database and DOM storage below stay enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // `getDir` with mode 0 creates or returns a private app directory for each storage path.
        settings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());

        // Falls back to `mHomeUrl` when no url argument was given.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? mHomeUrl : url);

        // `createInstance` must run before `getInstance`, which is why this pair stays in this
        // order.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tbs_webview;
    }

    /**
     * Unregisters the back-press listener that `initView` registered, then hides and destroys the
     * WebView before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        ((BaseFragmentsActivity) getActivity()).unRegisteronBackPressListener(this);
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);

            // The zoom-controls timeout is only printed; nothing else reads it.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            System.out.println("time==" + timeout);

            mWebView.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns `true` to consume the back press when the WebView went back a page, and `false`
        // so the activity handles it otherwise.
        if (mWebView != null && mWebView.canGoBack()) {//canGoback()判断是否有上一页面，如果有，则返回true
            mWebView.goBack();//goback()表示返回WebView的上一页面
            return true;
        }
        return false;
    }
}
