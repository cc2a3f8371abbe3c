package com.calsalio.campus.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping banner pager (LoopCachedPagerAdapter, as FindBannerAdapter and RecommendAdapter are)
 * builds a page view only while none is cached: a page taken down comes back as convertView for
 * the next page, rebound to that page's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedPagerAdapterTest {

    /** Three banners, one TextView page each, counting the views it had to make. */
    static class Banners extends LoopCachedPagerAdapter {
        final List<String> titles = new ArrayList<>();
        final List<View> converts = new ArrayList<>();
        int made;

        @Override
        public int getRealCount() {
            return titles.size();
        }

        @Override
        protected View getView(View convertView, int position) {
            converts.add(convertView);
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(RuntimeEnvironment.getApplication());
                made++;
            }
            view.setText(titles.get(getLoopPosition(position)));
            return view;
        }

        @Override
        protected boolean onDestroyItem(View container, int position) {
            return true;
        }
    }

    @Test
    public void aPageTakenDownIsReusedForTheNextPage() {
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        Banners adapter = new Banners();
        adapter.titles.add("a");
        adapter.titles.add("b");
        adapter.titles.add("c");
        assertEquals(4096, adapter.getCount());

        Object page0 = adapter.instantiateItem(pager, 0);
        Object page1 = adapter.instantiateItem(pager, 1);
        assertEquals(2, adapter.made);
        assertNull(adapter.converts.get(0));
        assertEquals(2, pager.getChildCount());
        assertTrue(adapter.isViewFromObject((View) page0, page0));

        adapter.destroyItem(pager, 0, page0);
        assertEquals(1, pager.getChildCount());

        Object page4 = adapter.instantiateItem(pager, 4);
        assertSame(page0, page4);
        assertSame(page0, adapter.converts.get(2));
        assertEquals(2, adapter.made);
        assertEquals("b", ((TextView) page4).getText().toString());
        assertSame(pager, ((View) page4).getParent());
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page1));
    }
}
