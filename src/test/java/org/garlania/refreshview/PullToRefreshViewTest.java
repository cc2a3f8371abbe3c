package org.garlania.refreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 18 list screens reload their data from onRefresh and stop the spinner themselves, so a
 * pull must reach the listener once, and only when the content is at its top.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

    private int refreshes;

    private PullToRefreshView layOut(boolean top) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshView view = new PullToRefreshView(activity);
        view.addView(new FrameLayout(activity));
        view.setTop(top);
        view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownFarEnoughRefreshesOnceUntilTheOwnerEndsIt() {
        PullToRefreshView view = layOut(true);

        drag(view, 20, 20 + 10);
        assertEquals("a short pull does not refresh", 0, refreshes);

        drag(view, 20, 500);
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());

        drag(view, 20, 500);
        assertEquals("no second refresh while one runs", 1, refreshes);

        view.setRefreshing(false);
        view.setTextEndOfRefreshing("刷新成功");
        assertFalse(view.isRefreshing());
    }

    @Test
    public void noRefreshWhileTheOwnerSaysItsContentIsNotAtTheTop() {
        PullToRefreshView view = layOut(false);
        drag(view, 20, 500);
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());
    }
}
