package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calsalio.campus.AppHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tasks: the week's and a day's tasks, a task done step by step, the child's own tasks added and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskJobsTest {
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

    private String today() {
        return new java.text.SimpleDateFormat("M月d日", java.util.Locale.CHINA).format(new java.util.Date()) + "的任务";
    }

    @Test
    public void dashboardTapCompletesADailyTaskAndTheListsShowItDone() {
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains("每天喝水8杯") && texts.contains("0/4"));
        host.tap("完成");
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
        texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains("1/4") && texts.get(texts.indexOf("每天喝水8杯") + 2).equals("已完成"));
        host.tap("task_more_tv");
        assertTrue(host.shownFragment() instanceof FragmentTaskList);
        assertTrue(host.shownTexts().toString(), host.shownTexts().containsAll(java.util.Arrays.asList(today(), "1/4")));
    }

    @Test
    public void weekStripPicksADayWhoseTasksArePastAndCannotBeDone() {
        host.tap("task_more_tv");
        assertTrue(host.shownTexts().contains(today()));
        host.tap(host.find("week_task_status_iv"));
        host.run(1500);
        java.util.Calendar monday = java.util.Calendar.getInstance();
        monday.add(java.util.Calendar.DAY_OF_MONTH, -((monday.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        String title = (monday.get(java.util.Calendar.MONTH) + 1) + "月" + monday.get(java.util.Calendar.DAY_OF_MONTH) + "日的任务";
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains(title) && texts.contains("阅读半小时"));
        if (!title.equals(today())) {
            // A past day's open task reads 未完成 and a tap does nothing.
            assertTrue(texts.toString(), texts.contains("未完成") && host.find("完成") == null);
        }
    }

    @Test
    public void aTaskDoneStepByStepShowsDoneInTheLists() {
        host.tap("task_more_tv");
        host.tap("跳绳100下");
        assertTrue(host.shownFragment() instanceof FragmentTaskDetails);
        host.tap("开始任务");
        assertTrue(host.shownFragment() instanceof FragmentStepDetail);
        assertTrue(host.shownTexts().contains("1/2"));
        assertNull("no finish before the last step", host.find("完成"));
        host.tap("next_iv");
        assertTrue(host.shownTexts().contains("2/2"));
        host.tap("完成");
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
        assertTrue(host.shownFragment() instanceof FragmentTaskDetails);
        assertTrue(host.shownTexts().contains("任务回顾"));
        // Reviewing a done task browses its steps with no finish button.
        host.tap("任务回顾");
        assertTrue(host.shownTexts().contains("1/2"));
        host.tap("next_iv");
        assertTrue(host.shownTexts().contains("2/2") && host.find("完成") == null);
        host.top().onBackPressed();
        host.top().onBackPressed();
        host.run(1500);
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.contains("1/4") && texts.get(texts.indexOf("跳绳100下") + 2).equals("已完成"));
    }

    @Test
    public void myTasksAddOneThatTheListsShowThenDeleteIt() {
        host.tap("task_more_tv");
        host.tap("我的任务");
        assertTrue(host.shownFragment() instanceof FragmentMyTask);
        assertFalse(host.shownTexts().contains("叠被子"));
        host.tap("rightLayout");
        assertTrue(host.shownFragment() instanceof FragmentChildTask);
        host.tap("叠被子");
        assertTrue(host.shownFragment() instanceof FragmentTaskDetails);
        assertTrue(host.shownTexts().contains("开始任务"));
        host.top().onBackPressed();
        host.run(1500);
        // Tapping a task the child has already taken opens it instead of adding it again.
        host.tap("叠被子");
        assertTrue(host.shownFragment() instanceof FragmentTaskDetails);
        host.top().onBackPressed();
        host.top().onBackPressed();
        host.run(1500);
        List<String> texts = host.shownTexts();
        assertTrue(texts.toString(), texts.indexOf("叠被子") == texts.indexOf("下拉刷新") + 1);
        host.tap("删除");
        assertFalse(host.shownTexts().contains("叠被子"));
    }
}
