package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsalio.campus.AppHost;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.KnowledgeApi;
import social.SocialPlatforms;

/**
 * The find tab (knowledge, health tests), the collection and the monthly reports, run as a user runs them from the
 * start against the stub server. The web pages' JavaScript does not run under Robolectric: the tests read the page
 * the stub serves and call the bridge object the screen added to its web view, as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
        host.startLoggedIn("13800001234", "123456");
        SocialPlatforms.clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<String> texts() {
        return host.shownTexts();
    }

    /** The system web view the screen shows its page in. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the stub serves at the address the web view loads (what a page's JavaScript would run in). */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private KnowledgeApi.Article article(int contentId) {
        for (KnowledgeApi.Article a : KnowledgeApi.data(host.server.store()).articles) {
            if (a.contentId == contentId) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void knowledgeShowsCategoriesBannersAndArticlesPageByPage() {
        host.tap("发现");
        host.tap("知识");
        host.tap("营养");
        assertTrue(texts().toString(), texts().contains("早餐要吃好"));
        host.tap("全部");
        // Pulling up to the end of the list loads the next page (articles 11 and 12).
        assertFalse(texts().contains("表扬孩子的正确方式"));
        host.scroll("knowledge_scrollview");
        host.run(1500);
        assertTrue(texts().toString(), texts().contains("表扬孩子的正确方式"));
        // A banner tap is counted and opens the banner's page.
        host.tap("iv_photo");
        assertEquals(1, KnowledgeApi.data(host.server.store()).banners.get(0).count);
        assertTrue(host.top() instanceof HomeDialogWebViewActivity);
    }

    @Test
    public void anArticleIsReadLikedCollectedAndShared() throws Exception {
        host.tap("发现");
        host.tap("孩子挑食怎么办");
        KonwLedgeFragment article = (KonwLedgeFragment) host.shownFragment();
        WebView web = webView(article.getView());
        String url = host.server.origin() + "/manages/mobile/cSchool/contentAndTask/page/index.html#/contentDetail/4";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page asks the app which article it shows; the app answers it and repaints it with the article.
        String html = page(url);
        assertTrue(html.contains("孩子挑食怎么办") && html.contains("bindJavaScript.h5GetDataFromNative("));
        ((AppJavaScriptsBridge) shadowOf(web).getJavascriptInterface("bindJavaScript"))
                .h5GetDataFromNative("contentDetail", "contentId", "error");
        host.run(500);
        assertEquals("javascript:webInterface.repaint('{\"contentId\":\"4\"}')", shadowOf(web).getLastLoadedUrl());

        host.tap("点赞");
        host.tap("收藏");
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(article(4).likedBy.contains("10001") && article(4).collectedBy.contains("10001"));
                assertTrue(page(url).contains("点赞 2 · 收藏 2"));

        host.tap("分享");
        host.tap("微信好友");
        assertEquals(url, SocialPlatforms.shared().get(0).url);
    }

    @Test
    public void theCollectionListsCollectedArticlesOpensAndRemovesThem() {
        host.tap("我的");
        host.tap("btn_collection");
        assertTrue(host.shownFragment() instanceof CollectionFragment);
        assertTrue(texts().toString(), texts().contains("孩子每天睡多久才够"));
        host.tap("孩子每天睡多久才够");
        assertTrue(host.shownFragment() instanceof KonwLedgeFragment);
        host.tap("返回");
        // The row's delete menu cancels the collection on the server.
        ((CollectionFragment) host.shownFragment()).presenter.actionDeleteKnowledgeItem(0);
        host.run(1500);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(article(2).collectedBy.contains("10001"));
    }

    @Test
    public void aTestTakenShowsTheScoreOfItsAnswersAndCanBeRetaken() {
        host.tap("发现");
        host.tap("测评");
        host.tap("儿童睡眠习惯测评");
        assertTrue(host.shownFragment() instanceof FragmentChildrenTest);
        host.tap("总是");
        host.tap("从不");
        host.tap("经常");
        assertTrue(host.shownFragment() instanceof FragmentResult);
        assertTrue(texts().toString(), texts().contains("睡眠习惯良好（8分）"));
        host.tap("再测一次");
        host.tap("有时");
        host.tap("经常");
        host.tap("有时");
        assertTrue(texts().toString(), texts().contains("睡眠习惯需要改善（3分）"));
    }

    @Test
    public void aMonthlyReportOpensItsPageWhoseLinksOpenTheChildsScreens() throws Exception {
        host.tap("我的");
        host.tap("报告");
        String title = texts().get(texts().indexOf("返回") + 3);
        host.tap(title);
        MonthlyReportFragment report = (MonthlyReportFragment) host.shownFragment();
        WebView web = webView(report.getView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host.server.origin()
                + "/manages/mobile/cSchool/newHealthMonthlyReport/page/index.html?isApp=1&studentDataId=3001&reportId="));
        String html = page(url);
        assertTrue(html, html.contains(title) && html.contains("平均每天") && html.contains("InterfaceName.method1("));
        // The page's links call the app's bridge: steps, siesta, water.
        MonthlyReportFragment.WebAppInterface bridge =
                (MonthlyReportFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("InterfaceName");
        assertTrue(bridge.method1(""));
        host.run(1500);
        assertTrue(host.shownFragment() instanceof StepsFragment);
        host.tap("返回");
        bridge.method2("");
        host.run(1500);
        assertTrue(host.shownFragment() instanceof SiestaFragment);
        host.tap("返回");
        bridge.gotoWater("");
        host.run(1500);
        assertTrue(host.shownFragment() instanceof WaterFragment);
        host.tap("返回");
        host.tap("分享");
        host.tap("朋友圈");
        assertTrue(SocialPlatforms.shared().get(0).url.contains("isApp=2&studentDataId=3001"));
    }

    @Test
    public void aTestPastItsEndCannotBeRetakenAndAnswersMissingAQuestionAreRefused() {
        host.tap("发现");
        host.tap("测评");
        host.tap("上学期视力保护测评");
        assertTrue(texts().toString(), texts().contains("用眼习惯需要改善（3分）"));
        assertFalse(host.find("再测一次").isEnabled());
        host.tap("返回");
        // Answers that leave a question out are refused; the result page shows the cloud's message.
        com.calsalio.campus.FragmentManagerHelper.getInstance().addFragment(host.shownFragment(),
                FragmentResult.newInstance("101", "3001", "1011-10110;", "0", "2099-12-31 23:59:59", "儿童睡眠习惯测评"), "result");
        host.run(1500);
        assertEquals("还有题目未作答：孩子睡前会看手机或电视吗？", ShadowToast.getTextOfLatestToast());
        assertFalse(texts().contains("睡眠习惯良好（8分）"));
    }

    @Test
    public void searchLikesCollectionsAndReportYearsFollowTheirRules() {
        host.tap("发现");
        ((android.widget.EditText) host.find("search_edittext")).setText("早餐");
        host.tap("find_search");
        assertTrue(texts().toString(), texts().contains("早餐要吃好") && !texts().contains("跳绳的好处"));
        host.tap("早餐要吃好");
        // A second tap takes the like or the collection back.
        host.tap("点赞");
        host.tap("点赞");
        host.tap("收藏");
        host.tap("收藏");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(article(5).likedBy.isEmpty() && article(5).collectedBy.isEmpty());
        host.tap("返回");
        host.tap("我的");
        host.tap("报告");
        // Last year has no reports; next year cannot be picked.
        host.tap("iv_left");
        assertTrue(texts().toString(), texts().contains("暂无月报"));
        host.tap("iv_right");
        host.tap("iv_right");
        assertEquals(host.top().getString(com.calsalio.campus.R.string.toast_no_select_feature), ShadowToast.getTextOfLatestToast());
    }
}
