package com.calsalio.campus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.StartPageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page over home opens what a start page, pop-up page or banner points at, with the extras
 * HomeActivity and the find screens put: content type 1 loads the address, other types show the
 * HTML content.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogWebViewActivityTest {

    private WebView open(int type, String content, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDialogWebViewActivity.class);
        intent.putExtra("url", content);
        intent.putExtra("type", type);
        intent.putExtra("detail", content);
        if (title != null) {
            intent.putExtra("title", title);
        }
        HomeDialogWebViewActivity activity = Robolectric.buildActivity(HomeDialogWebViewActivity.class, intent).setup().get();
        return (WebView) activity.findViewById(R.id.home_dialog_web_view);
    }

    @Test
    public void aStartPageOfTypeOneLoadsItsAddress() {
        StartPageBean page = new StartPageBean();
        page.setContentType(1);
        page.setContentDetail("http://127.0.0.1:8080/pages/startpage-1.html");

        WebView webView = open(page.getContentType(), page.getContentDetail(), null);

        assertEquals("http://127.0.0.1:8080/pages/startpage-1.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aBannerWithHtmlContentShowsTheContent() {
        WebView webView = open(2, "<p>秋季健康周</p>", "健康周");

        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals("<p>秋季健康周</p>", data.data);
        assertEquals("text/html", data.mimeType);
    }
}
