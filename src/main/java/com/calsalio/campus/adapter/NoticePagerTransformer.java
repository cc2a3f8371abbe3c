/*
 * Tilts ViewPager pages around their bottom corners as they scroll, by up to 20 degrees. A page
 * moving out to the left rotates about its bottom-right corner, and one coming in from the right
 * rotates about its bottom-left corner. Pages more than one page away are reset upright.
 */
package com.calsalio.campus.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 公告动画
 */

public class NoticePagerTransformer implements ViewPager.PageTransformer {

    private static final float ROX_MAX = 20;
    private float mRox;

    @Override
    public void transformPage(View view, float position) {

        //左出屏幕
        if (position < -1) {
            ViewCompat.setRotation(view, 0);

        } else if (position < 0) {

            // Rotation is linear in position; for example, position -0.5 gives -10 degrees.
            mRox = ROX_MAX * position;

            ViewCompat.setPivotX(view, view.getMeasuredWidth());
            ViewCompat.setPivotY(view, view.getMeasuredHeight());

            ViewCompat.setRotation(view, mRox);

        } else if (position < 1) {
            mRox = ROX_MAX * position;
            ViewCompat.setPivotX(view, 0);
            ViewCompat.setPivotY(view, view.getMeasuredHeight());
            ViewCompat.setRotation(view, mRox);
        } else {
            // Resets the rotation so a page reused after being tilted sits straight once it is
            // fully off to the right.
            ViewCompat.setRotation(view, 0);
        }

    }


}
