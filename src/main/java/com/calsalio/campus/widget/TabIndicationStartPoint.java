/*
 * Three-dot page indicator for a ViewPager, built from tab_start_indicate and drawn with
 * start_point mipmaps. setViewPager sets how many dots show and registers this view as a
 * page-change listener. onPageSelected then maps the position through getIndicatorPosition, and
 * setPosition marks that dot. A LoopCachedPagerAdapter supplies its real count and loop position
 * in place of the pager's own values.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.LoopCachedPagerAdapter;

import java.util.ArrayList;

public class TabIndicationStartPoint extends RelativeLayout implements ViewPager.OnPageChangeListener{

    private View view;
    ImageView iv_point1,iv_point2,iv_point0;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int max = 3;
    /**
     * Index i is dot i, which is the order setMax uses to hide dots from the end.
     */
    ArrayList<ImageView> views;
    public TabIndicationStartPoint(Context context) {
        this(context, null);
    }

    public TabIndicationStartPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.tab_start_indicate, this);
        iv_point0 = (ImageView)view.findViewById(R.id.iv_point0);
        iv_point1 = (ImageView)view.findViewById(R.id.iv_point1);
        iv_point2 = (ImageView)view.findViewById(R.id.iv_point2);
        views = new ArrayList<>();
        initView();
        init(context, attrs);
        setMax(max);
    }

    private void initView() {
        views.add(iv_point0);
        views.add(iv_point1);
        views.add(iv_point2);
    }

    /**
     * Shows the first max dots and sets the rest GONE. With max 2 only dot 2 hides, a max of 3 or
     * more shows all three, and a max of 0 or less hides them all.
     */
    public void setMax(int max) {
        this.max = max;
        for(int i = 0;i<views.size();i++){
            if(i < max){
                views.get(i).setVisibility(VISIBLE);
            }else{
                views.get(i).setVisibility(GONE);
            }
        }

    }

    /**
     * Resets all three dots to start_point before marking one with start_point_p. Positions other
     * than 0, 1 or 2 leave no dot marked.
     */
    public void setPosition(int position) {
        iv_point0.setBackgroundResource(R.mipmap.start_point);
        iv_point1.setBackgroundResource(R.mipmap.start_point);
        iv_point2.setBackgroundResource(R.mipmap.start_point);
        if(position == 0){
            iv_point0.setBackgroundResource(R.mipmap.start_point_p);
        }else  if(position == 1){
            iv_point1.setBackgroundResource(R.mipmap.start_point_p);
        }else  if(position == 2){
            iv_point2.setBackgroundResource(R.mipmap.start_point_p);
        }
    }

    public void setViewPager(ViewPager view) {
        // Skipping the same pager avoids adding this listener to it a second time.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // Uses the real count for a looping adapter, getCount for any other adapter, and 0 when
        // there is no adapter. The current page is not marked until onPageSelected fires.
        setMax(mViewPager.getAdapter() != null ? (mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof LoopCachedPagerAdapter ? ((LoopCachedPagerAdapter)mViewPager.getAdapter()).getRealCount() : mViewPager.getAdapter().getCount()) : 0);
        mViewPager.addOnPageChangeListener(this);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        setPosition(getIndicatorPosition(position));
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Maps through getLoopPosition only for a LoopCachedPagerAdapter. It falls back to 0 when the
     * pager or its adapter is missing.
     */
    public int getIndicatorPosition(int position) {
        if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                if (adapter instanceof LoopCachedPagerAdapter) {
                    position = ((LoopCachedPagerAdapter) adapter).getLoopPosition(position);
                }
                return position;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private void init(Context context, AttributeSet attrs) {
    }
}
