package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.campus.AppHost;
import com.calsalio.campus.model.iml.SurveyModelImpl;
import com.calsalio.campus.ui.activity.HomeDialogWebViewActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.HomeApi;

/** The home area: dashboard, switcher, window pages, push, survey, class index, curves, review. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppHost host;

    /**
     * The process lives on between tests: each starts signed out, with no survey asked for today, no listener left
     * on the buses and no service kept by a singleton for an earlier test's server.
     */
    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(SurveyModelImpl.CallSurveyTime.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SurveyModelImpl.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(com.calsalio.campus.presenter.iml.SurveyQuestionPresenterImpl.class, "ourInstance", null);
        host = new AppHost(0);
        host.startLoggedIn("13800001234", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private HomeApi.Data home() {
        return host.server.store().area("home", HomeApi.Data.class);
    }

    @Test
    public void dashboardShowsTheChildsIndexRankAndClassroom() {
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains("86") && texts.contains("班级第2名"));
        assertTrue(texts.toString(), texts.toString().contains("教室空气指数 ") && texts.toString().contains("CO2 "));
        host.tap("班级");
        assertTrue(host.shownTexts().get(0), host.shownTexts().get(0).matches("当前数值:\\d+ug/m³"));
        synchronized (host.server.store()) {
            host.server.store().children.get(0).healthGrowthIndex = 90;
        }
        host.pull("pull_to_refresh");
        host.run(4000);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("90"));
    }

    @Test
    public void switcherReloadsTheDashboardForThePickedChild() {
        host.tap("张小明");
        host.tap("张小红");
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains("张小红") && !texts.contains("张小明"));
        assertTrue(texts.toString(), texts.contains("78") && texts.contains("班级第1名"));
    }

    @Test
    public void windowPageTapIsCountedOpensItsPageAndIsNotOfferedAgain() {
        host.restart();
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("秋季运动会报名"));
        host.tap("查看");
        assertTrue(host.runUntil(HomeDialogWebViewActivity.class, 3000));
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/pages/window-501.html"));
        assertEquals(1, (int) home().windowPageCounts.get(501));
        host.restart();
        assertFalse(host.shownTexts().contains("秋季运动会报名"));
        assertTrue(host.shownTexts().contains("一年级视力筛查通知"));
    }

    @Test
    public void pushIsBoundAfterLoginAndUnboundOnLogout() {
        HomeApi.Push push = home().pushes.get("10001");
        assertNotNull(push);
        assertEquals(SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "jpush_registration_id"), push.deviceId);
        host.tap("我的");
        host.tap("设置");
        host.tap("退出");
        host.tap("确定");
        host.run(2000);
        assertFalse(home().pushes.containsKey("10001"));
    }

    @Test
    public void surveyAtStartAsksEachQuestionKeepsTheAnswersAndIsNotOfferedAgain() {
        host.restart();
        assertTrue(host.shownFragment() instanceof SurveyFragment);
        assertTrue(host.shownTexts().contains("宝宝生活习惯问卷"));
        host.tap("imageview_dismiss_dialog");
        host.tap("开始");
        host.tap("下一步");
        assertEquals("请做出选择后在继续下一题！", ShadowToast.getTextOfLatestToast());
        host.tap("外向");
        host.tap("下一步");
        host.tap("专注力不够");
        host.tap("不爱喝水");
        host.tap("下一步");
        host.tap("一小时以上");
        host.tap("下一步");
        assertTrue(host.shownFragment() instanceof SurveyDoneFragment);
        host.run(1000);
        HomeApi.SurveyAnswers kept = home().answers.get(0);
        assertEquals(3001, kept.studentDataId);
        assertEquals(3, kept.list.size());
        host.tap("完成");
        SurveyModelImpl.getInstance().getSurveyInfo((BaseFragment) host.shownFragment(), "3001", true);
        host.run(1500);
        assertFalse(host.shownFragment() instanceof SurveyFragment);
    }

    @Test
    public void healthIndexOpensTheClassListWithTheChildFirstThenItsTrend() {
        host.tap("86");
        assertTrue(host.shownFragment() instanceof FragmentClassStudentHealthIndexs);
        List<String> texts = host.shownTexts();
        assertEquals("张小明", texts.get(texts.indexOf("第2名") - 1));
        com.calsalio.campus.adapter.ClassStudentsIndexAdapter list = (com.calsalio.campus.adapter.ClassStudentsIndexAdapter)
                ((android.support.v7.widget.RecyclerView) host.find("my_recycler_view")).getAdapter();
        assertEquals("李小华", list.getItem(1).name);
        assertEquals(1, list.getItem(1).rank);
        host.tap("张小明");
        assertTrue(host.shownFragment() + " " + host.shownTexts(), host.shownFragment() instanceof FragmentHealthTrend);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("成长指数：4.5星"));
    }

    @Test
    public void classroomFigureOpensItsCurveOfTheDay() {
        String co2 = ((TextView) host.find("class_co2_tv")).getText().toString();
        host.tap("class_co2_tv");
        FragmentEnvironCurve curve = (FragmentEnvironCurve) host.shownFragment();
        assertEquals(1, curve.type);
        assertEquals(5, curve.gradientLineChart.getLineData().getEntryCount());
        List<?> points = curve.gradientLineChart.getLineData().getDataSetByIndex(0).getValues();
        float last = ((com.github.mikephil.charting.data.Entry) points.get(points.size() - 1)).getY();
        assertEquals(Float.parseFloat(co2.substring(4, co2.length() - 1)), last, 0.0001f);
    }

    @Test
    public void reviewShowsYesterdaysRadarAndRefusesTheFuture() {
        host.tap("回顾");
        assertTrue(host.shownFragment() instanceof FragmentReview);
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.get(3).matches("发育：(优秀|良好|需加强)（\\d+分）"));
        host.tap("next_iv");
        host.tap("next_iv");
        assertEquals("不能选择未来时间", ShadowToast.getTextOfLatestToast());
        // The day before is asked for, and back is pressed before it answers: the late reply shows nothing.
        host.server.holdNext("/v1/app/campus/warehouse/studentAnalysis", 1000);
        int toasts = ShadowToast.shownToastCount();
        AppHost.tap(host.find("previous_iv"));
        host.back();
        host.run(2000);
        assertFalse(host.shownFragment() instanceof FragmentReview);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
