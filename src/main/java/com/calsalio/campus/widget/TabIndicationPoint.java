/*
 * Draws a row of up to six page dots that follows a ViewPager. setViewPager sizes the row from the
 * pager's adapter and registers this view as a page-change listener. Each onPageSelected then maps
 * the pager position to a dot and highlights it. With a LoopCachedPagerAdapter the dots use the
 * adapter's real count and loop position, so they follow the underlying items rather than the
 * pager's raw index.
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

public class TabIndicationPoint extends RelativeLayout implements ViewPager.OnPageChangeListener{

    private View view;
    ImageView iv_point1,iv_point2,iv_point3,iv_point4,iv_point5,iv_point0;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int max = 6;
    /**
     * Index i in this list is dot i. setMax relies on this order to hide dots from the end.
     */
    ArrayList<ImageView> views;
    public TabIndicationPoint(Context context) {
        this(context, null);
    }

    public TabIndicationPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.tab_bottom_indicate, this);
        iv_point1 = (ImageView)view.findViewById(R.id.iv_point1);
        iv_point2 = (ImageView)view.findViewById(R.id.iv_point2);
        iv_point3 = (ImageView)view.findViewById(R.id.iv_point3);
        iv_point4 = (ImageView)view.findViewById(R.id.iv_point4);
        iv_point5 = (ImageView)view.findViewById(R.id.iv_point5);
        iv_point0 = (ImageView)view.findViewById(R.id.iv_point0);
        views = new ArrayList<>();
        initView();
        init(context, attrs);
        setMax(max);
    }

    private void initView() {
        views.add(iv_point0);
        views.add(iv_point1);
        views.add(iv_point2);
        views.add(iv_point3);
        views.add(iv_point4);
        views.add(iv_point5);
    }

    /**
     * Shows dots 0 to max-1 and sets the rest GONE, so hidden dots take no space. With max 4, dots
     * 4 and 5 are hidden. A max of 0 or less hides all dots, and a max above 6 shows all six.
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
     * Clears every dot before highlighting one, so only the newest position stays selected.
     * Positions outside 0 to 5 leave every dot unselected.
     */
    public void setPosition(int position) {
        iv_point0.setBackgroundResource(R.drawable.banner_point_no_select);
        iv_point1.setBackgroundResource(R.drawable.banner_point_no_select);
        iv_point2.setBackgroundResource(R.drawable.banner_point_no_select);
        iv_point3.setBackgroundResource(R.drawable.banner_point_no_select);
        iv_point4.setBackgroundResource(R.drawable.banner_point_no_select);
        iv_point5.setBackgroundResource(R.drawable.banner_point_no_select);
        if(position == 0){
            iv_point0.setBackgroundResource(R.drawable.banner_point_select);
        }else  if(position == 1){
            iv_point1.setBackgroundResource(R.drawable.banner_point_select);
        }else  if(position == 2){
            iv_point2.setBackgroundResource(R.drawable.banner_point_select);
        }else  if(position == 3){
            iv_point3.setBackgroundResource(R.drawable.banner_point_select);
        }else  if(position == 4){
            iv_point4.setBackgroundResource(R.drawable.banner_point_select);
        }else  if(position == 5){
            iv_point5.setBackgroundResource(R.drawable.banner_point_select);
        }
    }

    public void setViewPager(ViewPager view) {
        // Returning early keeps the same pager from registering this listener twice.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the previous pager so its page changes stop moving these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // The dot count is getRealCount for a looping adapter and getCount otherwise. It is 0,
        // which hides every dot, when the pager has no adapter yet. No dot is highlighted here;
        // highlighting waits for the first onPageSelected.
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
     * Returns the raw pager position, mapped through getLoopPosition when the adapter is a
     * LoopCachedPagerAdapter. Without a pager or an adapter it returns 0.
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
