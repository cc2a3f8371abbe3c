/*
 * Hosts a ViewPager whose FragmentPagerAdapter reports a single page, a FragmentGrowHealthIndex
 * created once and cached by position in a SparseArray. The page listener records the selected
 * index in position. forceReflesh reaches the cached page 0 through that cache and calls its
 * foceReflesh. forceShowFirstPage moves back to page 0 without animation when position is 1. The
 * three tab views are looked up but get no listeners here.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.R;

public class FragmentGrow extends BaseFragment {
    ViewPager viewPager;
    FragmentAdapter adapter;
    private FragmentManager fm;
    View tabHealth;
    View tabEnvir;
    View tabOther;
    /**
     * Index of the last selected page, written only by onPageSelected.
     */
    int position = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grow;
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager=(ViewPager) container.findViewById(R.id.viewpager);
        tabHealth = container.findViewById(R.id.tab_health);
        tabEnvir = container.findViewById(R.id.tab_envir);
        tabOther = container.findViewById(R.id.tab_other);
        setEnableBarColor(false);
        fm = getChildFragmentManager();
        adapter = new FragmentAdapter(fm);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, though the adapter supplies
        // only one.
        viewPager.setOffscreenPageLimit(2);
    }

    public void forceReflesh() {
        if (adapter != null) {
            SparseArray<BaseFragment> listViews = adapter.getmListViews();
            // The cache is filled only when getItem runs, so it can be empty, e.g. before the
            // pager has built its page.
            if (listViews != null && listViews.size() > 0) {
                // The cast holds because getItem only ever stores FragmentGrowHealthIndex
                // instances.
                FragmentGrowHealthIndex item0 = (FragmentGrowHealthIndex) listViews.get(0);
                if (item0 != null) {
                    item0.foceReflesh();
                }
            }
        }
    }

    public void forceShowFirstPage() {
        if (isDetached() || adapter == null) return;
        if (1 == position) {
            viewPager.setCurrentItem(0, false);
        }
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        private SparseArray<BaseFragment> mListViews = new SparseArray<BaseFragment>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public SparseArray<BaseFragment> getmListViews() {
            return mListViews;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for this position, creating and caching one on the first
            // request, so repeat calls give the same instance.
            BaseFragment fragment = mListViews.get(position, null);
            if (fragment == null) {
                fragment = new FragmentGrowHealthIndex();
                mListViews.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position; FragmentPagerAdapter uses it to tag and find the page
            // fragment in the manager.
            return position;
        }
    }
}
