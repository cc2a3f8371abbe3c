package com.calsalio.campus.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.campus.R;
import com.calsalio.campus.widget.GuideBar;

/**
 * A web page opened over the home screen for a start page, a pop-up page or a banner. Extras:
 * "type" is the content type (1: "url" is a page address to load; otherwise "detail" is HTML
 * content shown as it is), "url" and "detail" carry the content, and "title" (optional) goes in
 * the title bar. Back goes back in the page's history first, then closes.
 */
public class HomeDialogWebViewActivity extends BaseActivity {

    /** Content type whose content is a page address. */
    public static final int TYPE_URL = 1;

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_dialog_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(Bundle savedInstanceState) {
        guideBar = (GuideBar) findViewById(R.id.guideBar);
        webView = (WebView) findViewById(R.id.home_dialog_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links inside the page open here, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            guideBar.setOnCenterTitle(title);
        }
        int type = getIntent().getIntExtra("type", TYPE_URL);
        if (type == TYPE_URL) {
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else {
            String detail = getIntent().getStringExtra("detail");
            webView.loadDataWithBaseURL(null, detail == null ? "" : detail, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
