package com.calsalio.campus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Pager adapter that keeps the page views it takes down and hands one back to getView as
 * convertView when a page is built again, so a looping pager does not inflate a view per page.
 * A page whose onDestroyItem answers true goes back to the cache; false drops it.
 */
public abstract class CachedPagerAdapter extends PagerAdapter {

    private final LinkedList<View> mCachedViews = new LinkedList<>();

    /**
     * Builds or rebinds the page at position. convertView is a cached page view, or null when the
     * cache is empty.
     */
    protected abstract View getView(View convertView, int position);

    /**
     * Called when the pager takes the page at position down; true keeps its view for reuse.
     */
    protected abstract boolean onDestroyItem(View container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mCachedViews.poll();
        View view = getView(convertView, position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (onDestroyItem(view, position)) {
            mCachedViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after notifyDataSetChanged, so changed data shows on the pages already
     * on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
