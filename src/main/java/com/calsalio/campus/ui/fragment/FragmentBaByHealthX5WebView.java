/*
 * Hosts an X5 WebView that opens the url from the arguments, or a default page, under a GuideBar
 * with a loading progress bar. Back navigation walks the page history first. Pages can call
 * getBabyHealth on the "android" JavaScript bridge. That call is moved to the fragment's handler,
 * matched against the origin of the starting url, and sent to BabyPresenterIml with the device id.
 * The result is returned by loading a javascript: url that calls setBabyHealth. The fragment
 * registers for back presses in initView and unregisters in onDestroyView, where the WebView is
 * hidden and destroyed after a delay.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.presenter.iml.BabyPresenterIml;
import com.calsalio.campus.ui.activity.BaseFragmentsActivity;
import com.calsalio.campus.widget.GuideBar;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class FragmentBaByHealthX5WebView extends BaseFragment implements BaseFragmentsActivity.onBackPressedListener {

    /**
     * An empty title or url, or a device without an id, is left out of the arguments. initView
     * then falls back to no title, the default home url and a null device.
     */
    public static FragmentBaByHealthX5WebView newInstance(String url, String title, Device device) {
        Bundle args = new Bundle();
        FragmentBaByHealthX5WebView fragment = new FragmentBaByHealthX5WebView();
        if (!TextUtils.isEmpty(title)) {
            args.putString("KEY_GUIDEBAR_TITLE", title);
        }

        if (!TextUtils.isEmpty(url)) {
            args.putString("KEY_WEBVIEW_URL", url);
        }

        if (device != null && !TextUtils.isEmpty(device.deviceId)) {
            args.putSerializable("KEY_DEVICE", device);
        }
        fragment.setArguments(args);
        return fragment;
    }

    GuideBar guideBar;
    private WebView mWebView;
    ViewGroup mViewParent;
    private String url;
    /**
     * Loaded when no url was given.
     */
    private static final String mHomeUrl = "http://app.html5.qq.com/navi/index";
    ProgressBar progressbar;
    BabyPresenterIml presenterIml;
    private Device device;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tbs_webview;
    }


    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        mViewParent = (ViewGroup) rootView.findViewById(R.id.content);
        guideBar = (GuideBar) rootView.findViewById(R.id.guideBar);
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        presenterIml = new BabyPresenterIml();
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString("KEY_WEBVIEW_URL"))) {
                url = getArguments().getString("KEY_WEBVIEW_URL");
            }

            if (!TextUtils.isEmpty(getArguments().getString("KEY_GUIDEBAR_TITLE"))) {
                guideBar.setOnCenterTitle(getArguments().getString("KEY_GUIDEBAR_TITLE"));
            }

            // May be null, in which case getBabyHealthData sends a null device id.
            device = (Device) getArguments().getSerializable("KEY_DEVICE");
        }
        ((BaseFragmentsActivity) getActivity()).registerOnBackPressListener(this);
    }

    @Override
    protected void initData() {
        initX5WebView();
    }




    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button goes back in the page history first and leaves the fragment only
                // when there is nothing to go back to; the close button always leaves.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        guideBar.setOnLeftClickCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

    }

    private JavaScriptInterface javaScriptInterface;

    private void initProgressBar() {
        progressbar.setMax(100);
        progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void initX5WebView() {

        // Created in code and added to the content container rather than inflated from the layout.
        mWebView = new WebView(getActivity(), null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        initProgressBar();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so each new page load
                // brings it back.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar != null) {
                        if (progressbar.getVisibility() == View.GONE)
                            progressbar.setVisibility(View.VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // One specific address closes the fragment instead of loading. Every other URL is
                // loaded in this same WebView, and returning true keeps the navigation inside it.
                if (s.equals("http://health-portal.example/index.html")) {
                    getFragmentManager().popBackStack();
                } else {
                    webView.loadUrl(s);
                }
                return true;
            }
        });

        javaScriptInterface = new JavaScriptInterface();
        // Exposed to page scripts under the name "android"; only the annotated getBabyHealth
        // method is callable from the page.
        mWebView.addJavascriptInterface(javaScriptInterface, "android");
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Sets the app cache limit to the largest long value, while LOAD_NO_CACHE below still
        // makes page loads bypass the HTTP cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The app cache, the database store and the geolocation store each get their own private
        // app directory.
        String dir = getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath();
        // 设置Application caches缓存目录
        webSetting.setAppCachePath(dir);
        String cacheDirPath = getActivity().getDir("databases", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(cacheDirPath);
        // 配置定位
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // Falls back to mHomeUrl when no url was passed in.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? mHomeUrl : url);
        // Creates the cookie sync manager after the load starts and syncs cookies once.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }


    @Override
    public void onDestroyView() {
        ((BaseFragmentsActivity) getActivity()).unRegisteronBackPressListener(this);
        if (mWebView != null) {
            // Zoom controls are re-enabled and the view hidden first. destroy then waits
            // getZoomControlsTimeout() milliseconds and is posted to the main looper, because the
            // Timer fires on its own thread.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            System.out.println("time==" + timeout);
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.destroy();
                        }
                    });
                }
            };
            timer.schedule(task, timeout);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the WebView consumed the press by going back in its history; false
        // lets the activity handle it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void getBabyHealth(final String startDate, final String endDate) {
            // Bridge methods are not called on the UI thread, so the origin check and the request
            // are posted to the fragment's handler.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedPage()) {
                        getBabyHealthData(startDate, endDate);
                    }
                }
            });
        }

    }

    // Only the page opened with this fragment's url (same scheme, host and port) may use the bridge
    private boolean isTrustedPage() {
        // With no starting url nothing can match, so bridge calls are ignored.
        if (mWebView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // String.valueOf turns a null getUrl() into the text "null", which parses with no scheme
        // or host and fails the comparison. Uri.getPort gives -1 when no port is written, so an
        // explicit default port does not match an omitted one.
        Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
        Uri home = Uri.parse(url);
        // A scheme difference alone, such as http against https on the same host, fails the check.
        return TextUtils.equals(page.getScheme(), home.getScheme())
                && TextUtils.equals(page.getHost(), home.getHost())
                && page.getPort() == home.getPort();
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first so the backslashes added for quotes and line breaks are
        // not doubled again; for example, it's becomes it\'s. U+2028 and U+2029 are escaped
        // because they end a line in JavaScript source. A null value is returned as null, which
        // the caller's concatenation writes as the text null.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void getBabyHealthData(String startDate, String endDate) {
        // Passes a null device id when no device was supplied.
        presenterIml.getBaby(startDate, endDate, device == null ? null : device.deviceId).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(final ApiResult<String> result) {
                // The javascript: call is posted to the handler before mWebView is touched, so it
                // runs on the handler's thread and not on the thread that delivered the result.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:setBabyHealth('" + escapeForJs(result.getData()) + "')");
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On error the page still receives setBabyHealth, with an empty string, so
                        // every bridge request gets an answer.
                        mWebView.loadUrl("javascript:setBabyHealth('" + "" + "')");
                    }
                });
            }
        });
    }
}
