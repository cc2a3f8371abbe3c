package com.calsalio.campus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.campus.AppHost;
import com.calsalio.campus.R;
import com.calsalio.campus.ui.HomeActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Messages: the list, reading one opens its child's data, deleting one; an opened push opens the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageJobsTest {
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

    @Test
    public void aMessageOpensItsChildsDataAndADeletedOneStaysGone() {
        host.tap("rightLayout");
        assertTrue(host.shownFragment() instanceof FragmentMessage);
        assertTrue(host.shownTexts().contains("体温提醒"));
        host.tap("体温提醒");
        assertTrue(host.shownFragment() instanceof TemperatureFragment);
        assertEquals("3001", host.shownFragment().getArguments().getString(TemperatureFragment.ARG_STUDENT_ID));
        host.top().onBackPressed();
        host.run(1500);
        host.tap("视力检查");
        assertEquals("视力", host.shownFragment().getArguments().getSerializable("KEY_INDEX_PAGE"));
        assertEquals("3001", host.shownFragment().getArguments().getString("id"));
        host.top().onBackPressed();
        host.run(1500);
        host.tap("删除");
        assertFalse(host.shownTexts().contains("张小明今天午检体温37.3℃，请留意。"));
        // Reopened from the mine tab, the list is read again from the cloud.
        host.top().onBackPressed();
        host.run(1500);
        host.tap("我的");
        host.tap("rightLayout");
        assertTrue(host.shownTexts().contains("身高体重"));
        assertFalse(host.shownTexts().contains("张小明今天午检体温37.3℃，请留意。"));
        // The message read stays read: its row has no unread dot, the one below still has.
        android.view.ViewGroup list = (android.view.ViewGroup) host.find("my_recycler_view");
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            String title = AppHost.visibleTexts(row).get(0);
            if (title.equals("视力检查") || title.equals("运动量")) {
                assertEquals(title, title.equals("运动量"), row.findViewById(R.id.message_unread_dot).getVisibility() == android.view.View.VISIBLE);
                checked++;
            }
        }
        assertEquals(2, checked);
    }

    @Test
    public void aMessageOfAChildNoLongerBoundOpensNothing() {
        host.tap("rightLayout");
        ((android.support.v7.widget.RecyclerView) host.find("my_recycler_view")).scrollToPosition(7);
        host.run(500);
        host.tap("李小华今天午检体温36.6℃。");
        assertEquals("已解绑该孩子,需要请重新绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(host.shownFragment() instanceof FragmentMessage);
    }

    @Test
    public void anOpenedPushNotificationOpensTheMessages() {
        host.tap("我的");
        JPushInterface.openNotification(RuntimeEnvironment.getApplication());
        host.run(1500);
        // The receiver brings home (singleTask) up with a new intent, which opens the messages.
        assertTrue(host.top() instanceof HomeActivity);
        assertTrue(host.shownFragment() instanceof FragmentMessage);
        assertTrue(host.shownTexts().contains("体温提醒"));
    }
}
