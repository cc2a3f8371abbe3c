package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.calsalio.campus.AppHost;

import org.garlania.charts.NormalBarChart;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The record tab and the vitals as a parent meets them after logging in, against the cloud stand-in's seed
 * (张小明 3001: today 4707 steps, 540 ml, last temperature 36.4 at 14:16, at school 07:43–16:44).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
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

    private void assertShows(String... texts) {
        List<String> shown = host.shownTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    private void open(String entry, Class<?> screen) {
        host.tap(entry);
        host.run(1500);
        assertEquals(screen, host.shownFragment().getClass());
    }

    @Test
    public void recordTabShowsTheChildsDay() {
        host.tap("记录");
        host.run(1000);
        assertShows("4707", "540", "1小时50分钟", "36.4", "07:43", "16:44");
        // The body, interest and meals areas' data: height, weight, BMI, eyesight, time in the areas, today's menu
        // (the seeded menu by weekday, Monday first: the second dish of the day's lunch).
        String lunch = new String[]{"番茄炒蛋", "西兰花炒虾仁", "胡萝卜炖鸡", "胡萝卜炖鸡", "清蒸鲈鱼", "番茄炒蛋", "西兰花炒虾仁"}
                [LocalDate.now().getDayOfWeek().getValue() - 1];
        assertShows("132", "29.1", "16.7", "0.8", "1.0", "1小时40分钟", lunch);
    }

    @Test
    public void stepsShowTheDayWithTheClassAverageAndRank() {
        host.tap("记录");
        open("v_sport_header", StepsFragment.class);
        // The class: 张小明 4707 and 李小华 5105 steps today.
        assertShows("4707", "今日全班平均步数为 4906 步", "超越了全班 0% 的小朋友，请继续保持哦！");
    }

    @Test
    public void heartRateListsEachDayAndMarksAnAbnormalHighest() {
        host.tap("记录");
        open("v_heart_rate_header", HeartRateRecordFragment.class);
        assertShows("77", LocalDate.now() + " 17:19", "今天", "85", "103", "昨天", "118");
        host.tap("iv_highest_exception");
        assertShows("确定");
    }

    @Test
    public void temperatureListsTheReadingsByDay() {
        host.tap("记录");
        open("cl_temperature", TemperatureFragment.class);
        assertShows("36.4", LocalDate.now() + " 14:16", "今天", "14:16", "08:08", "昨天", "36.8");
    }

    @Test
    public void waterShowsTodaysIntakeAgainstTheBaseLine() {
        host.tap("记录");
        open("v_water_header", WaterFragment.class);
        assertShows("540", "饮水偏少，还差260ml达到每日建议饮水量");
    }

    @Test
    public void siestaShowsTheNapTheNightAndTheClass() {
        host.tap("记录");
        open("cl_noon_sleep", SiestaFragment.class);
        assertShows("1 小时 50 分", "夜睡时长10小时11分", "今日全班平均午睡时长为 1 小时 29 分", "全班共有 100% 的小朋友达标！");
    }

    @Test
    public void schoolTimeListsTheMonthsDaysAndRefusesTheFuture() {
        host.tap("记录");
        open("v_pickup_header", FragmentUser.class);
        assertShows(LocalDate.now().toString(), "07:43", "16:44");
        host.tap("btn_right");
        assertEquals("不能选择未来的日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyReportShowsTheDayAndLeadsToTheTests() {
        host.tap("记录");
        open("报告", FragmentHealthDaily.class);
        // Before 20:30 the report is yesterday's (6340 steps, 830 ml), after it today's.
        boolean today = !LocalTime.now().isBefore(LocalTime.of(20, 30));
        assertShows("运动", today ? "4707" : "6340", "饮水", today ? "540" : "830", "0.8/1.0", "132.0", "16.7", "操场");
        open("daily_question", FragmentChildrenTest.class);
        host.top().onBackPressed();
        host.run(1000);
        open("go_to_test_tv", FindFragment.class);
    }

    @Test
    public void dashboardShowsTheDayAndItsEntriesOpenTheVitals() {
        assertShows("07:43", "16:44", "4707", "540", "16.7", "0.8/", "1.0");
        String[] entries = {"sleep_layout", "step_layout", "temp_layout", "water_layout", "school_time_layout"};
        Class<?>[] screens = {SiestaFragment.class, StepsFragment.class, TemperatureFragment.class, WaterFragment.class,
                FragmentUser.class};
        for (int i = 0; i < entries.length; i++) {
            open(entries[i], screens[i]);
            host.top().onBackPressed();
            host.run(1000);
        }
    }

    @Test
    public void allIndexOpensFromTheBmiTileAndTurnsToEachVital() {
        open("bmi_layout", FragmentAllIndex.class);
        host.tap("身高体重");
        host.tap("睡眠质量");
        assertShows("睡眠时长：10小时11分钟", "起床时间：07:07", "9岁儿童建议睡眠9-12小时");
        host.tap("睡眠质量");
        host.tap("运动量");
        assertShows("手动记录", "4707步", "6340步");
        // The month's chart: a bar for each day from the 1st to today.
        host.run(1000);
        NormalBarChart chart = (NormalBarChart) host.find("exerciseChart");
        assertEquals(LocalDate.now().getDayOfMonth(), chart.getData().getEntryCount());
        // To the month before and back: the month's days are listed again from its first page.
        host.tap("btn_left");
        host.tap("btn_right");
        host.run(1000);
        assertShows("4707步");
    }

    @Test
    public void aManualStepEntryIsCountedInTheDay() {
        open("bmi_layout", FragmentAllIndex.class);
        host.tap("身高体重");
        host.tap("运动量");
        open("手动记录", FragmentInputstep.class);
        ((EditText) host.find("step_edittext")).setText("1200");
        host.tap("time_layout");
        host.tap("确定");
        host.tap("date_layout");
        host.tapDay(LocalDate.now());
        host.tap("保存");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(FragmentAllIndex.class, host.shownFragment().getClass());
        host.top().onBackPressed();
        host.run(1000);
        open("step_layout", StepsFragment.class);
        assertShows("5907");
    }

    @Test
    public void aManualTemperatureShowsInTheListAndTheCalendar() {
        open("bmi_layout", FragmentAllIndex.class);
        host.tap("身高体重");
        host.tap("体温");
        for (android.support.v4.app.Fragment page : host.shownFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof FragmentTemperature) {
                List<String> marked = ((FragmentTemperature) page).tmp;
                assertTrue(marked.toString(), marked.contains(LocalDate.now().toString()));
            }
        }
        open("手动记录", FragmentInputtemp.class);
        ((EditText) host.find("temp_edittext")).setText("37.8");
        host.tap("time_layout");
        host.tap("确定");
        host.tap("date_layout");
        host.tapDay(LocalDate.now());
        host.tap("保存");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        host.run(1500);
        assertShows("体温：37.8℃");
    }

    @Test
    public void entriesMissingAValueOrOutOfRangeShowTheCodesMessage() {
        open("bmi_layout", FragmentAllIndex.class);
        host.tap("身高体重");
        host.tap("运动量");
        open("手动记录", FragmentInputstep.class);
        host.tap("保存");
        assertEquals("请选择日期 时间和步数", ShadowToast.getTextOfLatestToast());
        host.top().onBackPressed();
        host.run(1000);
        host.tap("运动量");
        host.tap("体温");
        open("手动记录", FragmentInputtemp.class);
        host.tap("保存");
        assertEquals("请选择日期 时间和温度", ShadowToast.getTextOfLatestToast());
        ((EditText) host.find("temp_edittext")).setText("33.5");
        host.tap("time_layout");
        host.tap("确定");
        host.tap("date_layout");
        host.tapDay(LocalDate.now());
        host.tap("保存");
        assertEquals("温度区间为34-42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSleepDayWithoutDataSaysSo() {
        open("bmi_layout", FragmentAllIndex.class);
        host.tap("身高体重");
        host.tap("睡眠质量");
        // A day of this month outside the ten seeded days: tomorrow, or the 1st on a month's last day.
        LocalDate today = LocalDate.now();
        host.tapDay(today.getDayOfMonth() < today.lengthOfMonth() ? today.plusDays(1) : today.withDayOfMonth(1));
        assertEquals("当天没有睡眠数据", ShadowToast.getTextOfLatestToast());
    }
}
