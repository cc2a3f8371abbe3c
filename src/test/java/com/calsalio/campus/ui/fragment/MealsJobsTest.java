package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calsalio.campus.AppHost;
import com.calsalio.campus.bean.AdvertiseItem;
import com.calsalio.campus.bean.LeaveListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Recipes and meals, interest, the interaction page and leave, each from its entry in the running app against
 * the cloud stand-in (MealsApi, LeaveApi).
 */
@RunWith(RobolectricTestRunner.class)
public class MealsJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(0);
        host.startLoggedIn("13800001234", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String day(int daysFromToday, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private void openInteract() {
        host.tap("我的");
        host.tap("互动");
        assertTrue(String.valueOf(host.shownFragment()), host.shownFragment() instanceof FragmentInteract);
    }

    private void type(String id, String text) {
        ((EditText) host.find(id)).setText(text);
    }

    /** Start and end today (the wheels open on today, 上午). */
    private void pickTodayToToday() {
        host.tap("start_time_layout");
        host.tap("确定");
        host.tap("end_time_layout");
        host.tap("确定");
    }

    @Test
    public void dashboardOpensTheDaysRecipesWithTheDinnerSuggestionsAndTheCalendarPicksAnotherDay() {
        host.tap("shipu_more");
        FragmentRecipe recipe = (FragmentRecipe) host.shownFragment();
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("早餐", "午餐", "午点", day(0, "yyyy年MM月dd日"))));
        View grid = recipe.getView().findViewById(com.calsalio.campus.R.id.wancan_recylcerview);
        assertTrue("a category is missing every day of the menu", ((ViewGroup) grid).getChildCount() > 0);

        host.tap("recipe_date_tv");
        host.tapDay(java.time.LocalDate.now().plusDays(1));
        assertEquals("不能选择未来的日期", ShadowToast.getTextOfLatestToast());
        host.tap("recipe_date_tv");
        host.tapDay(java.time.LocalDate.now().plusDays(-1));
        assertTrue(host.shownTexts().contains(day(-1, "yyyy年MM月dd日")));
        // The third of Monday's three lunch dishes is picked; Saturday's lunch has two.
        java.time.LocalDate monday = java.time.LocalDate.now()
                .with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));
        host.tap("recipe_date_tv");
        host.tapDay(monday);
        host.tap("青菜豆腐汤");
        host.tap("recipe_date_tv");
        host.tapDay(monday.minusDays(2));
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("番茄炒蛋"));
    }

    @Test
    public void interestAreasOpenFromTheDashboardAndTheRecordTab() {
        host.tap("interest_more_tv");
        assertTrue(host.shownFragment() instanceof InterestAreaFragment);
        // 张小明 today: 操场 42 minutes of 100, mostly active.
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("操场", "42分0秒", "宝贝今天动静结合，活动充足，继续保持")));
        host.top().onBackPressed();
        host.run(1000);
        host.tap("记录");
        host.tap("cl_interest");
        assertTrue(host.shownFragment() instanceof InterestAreaFragment);
        host.tap("iv_previous");
        assertTrue(host.shownTexts().contains("35分0秒"));
    }

    @Test
    public void interactionPageShowsTheAdvertTianBosLinksAndRefreshes() {
        openInteract();
        FragmentInteract interact = (FragmentInteract) host.shownFragment();
        assertTrue(interact.urls.home_url, interact.urls.home_url.endsWith("/pages/tianbo-home"));
        // An advert not published opens nothing.
        interact.onClickRecommendItem(null, 0, new AdvertiseItem(1, "", "http://127.0.0.1/x", "x", 0));
        host.run(500);
        assertTrue(host.shownFragment() instanceof FragmentInteract);

        host.pull("refresh");
        assertTrue(interact.refresh.isRefreshing());
        host.run(3000);
        assertTrue("the reload answered", !interact.refresh.isRefreshing());

        host.tap("iv_one_photo");
        Fragment web = host.shownFragment();
        assertTrue(String.valueOf(web), web instanceof FragmentX5WebView);
        assertTrue(web.getArguments().getString("KEY_WEBVIEW_URL").endsWith("/pages/meals-week"));
    }

    @Test
    public void whatTheChildAteIsSavedAndListedInTheWeeksMenu() {
        openInteract();
        host.tap("健康食谱");
        assertTrue(host.shownFragment() instanceof FragmentHealthCook);
        host.tap("add_cook_button");
        FragmentAddCook add = (FragmentAddCook) host.shownFragment();
        String date = add.getArguments().getString("date");
        host.tap("水果");
        host.tap("苹果");
        host.tap("苹果");
        assertEquals("该食材已添加", ShadowToast.getTextOfLatestToast());
        host.tap("提交");
        assertTrue(host.shownFragment() instanceof FragmentHealthCook);
        ItemFragment day = null;
        for (Fragment f : host.shownFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof ItemFragment && date.equals(f.getArguments().getString("date"))) {
                day = (ItemFragment) f;
            }
        }
        assertNotNull(day);
        List<String> texts = AppHost.visibleTexts(day.getView());
        assertTrue(texts.toString(), texts.contains("苹果") && texts.contains("水果"));
        // Opened again, the meal's entry is loaded for editing.
        host.tap("add_cook_button");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("苹果 ×"));
    }

    @Test
    public void interestAnalysisByDayAndWeek() {
        openInteract();
        host.tap("兴趣分析");
        assertTrue(host.shownFragment() instanceof FragmentInterestAnalysis);
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("42分钟（占比42.0%"));
        host.tap("周");
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains("本周") && !texts.contains("42分钟（占比42.0%"));
    }

    @Test
    public void leaveWithIllnessesAndAPhotoIsStoredAndShownInTheRecords() {
        openInteract();
        host.tap("请假");
        pickTodayToToday();
        host.tap("病症");
        host.tap("发热");
        host.tap("保存");
        assertTrue(host.shownTexts().contains("发热"));
        host.answerNextPick(new File("src/main/res/mipmap/bb_mr.png").getAbsoluteFile());
        host.tap("item_grid_image");
        host.run(2000);
        type("case_et", "孩子发烧，需要在家休息观察");
        host.tap("提交");
        Fragment records = host.shownFragment();
        assertTrue(String.valueOf(records), records instanceof FragmentLeaveRecord);
        boolean today = false;
        for (LeaveListBean leave : ((FragmentLeaveRecord) records).leaveList) {
            today |= leave.getDate().equals(day(0, "yyyy-MM-dd")) && leave.getLeaveType() == 1;
        }
        assertTrue(today);
        host.tapDay(java.time.LocalDate.now());
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("病假", "发热", "孩子发烧，需要在家休息观察")));
        View photos = host.shownFragment().getView().findViewById(com.calsalio.campus.R.id.add_case_gridview);
        assertEquals("the uploaded photo", 1, ((ViewGroup) photos).getChildCount());
    }

    @Test
    public void leaveRecordsMarkTheMonthsLeaveDaysAndADayOpensItsLeave() {
        openInteract();
        host.tap("请假");
        host.tap("历史记录");
        FragmentLeaveRecord records = (FragmentLeaveRecord) host.shownFragment();
        // The seeded leave of 张小明: a personal matter 8 and 7 days ago.
        host.tapDay(java.time.LocalDate.now().plusDays(-8));
        assertTrue(records.tmp.toString(), records.tmp.contains(day(-8, "yyyy-MM-dd")) && records.tmp.contains(day(-7, "yyyy-MM-dd")));
        assertTrue(host.shownFragment() instanceof FragmentLeaveRecordDetail);
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("事假", day(-8, "yyyy-MM-dd"), "2天",
                "家中有事，需要请假两天，望老师批准。")));
    }

    @Test
    public void leaveFormRefusesAnEmptyOrShortReasonAndAnEndBeforeTheStart() {
        openInteract();
        host.tap("请假");
        host.tap("提交");
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
        pickTodayToToday();
        host.tap("提交");
        assertEquals("请假事由不能为空", ShadowToast.getTextOfLatestToast());
        type("case_et", "发烧了");
        host.tap("提交");
        assertEquals("请假事由不能少于10个字符", ShadowToast.getTextOfLatestToast());

        FragmentLeave leave = (FragmentLeave) host.shownFragment();
        host.tap("start_time_layout");
        leave.dayWheelView.setSelection(1);
        host.tap("确定");
        host.tap("end_time_layout");
        leave.dayWheelView.setSelection(0);
        host.tap("确定");
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        // The month's first Monday afternoon to Tuesday afternoon is a day and a half.
        int monday = java.time.LocalDate.now().withDayOfMonth(1)
                .with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.MONDAY)).getDayOfMonth();
        host.tap("end_time_layout");
        leave.dayWheelView.setSelection(monday);
        leave.timeWheelView.setSelection(1);
        host.tap("确定");
        host.tap("start_time_layout");
        leave.dayWheelView.setSelection(monday - 1);
        leave.timeWheelView.setSelection(1);
        host.tap("确定");
        assertTrue(host.shownTexts().toString(), host.shownTexts().contains("1.5天"));
    }
}
