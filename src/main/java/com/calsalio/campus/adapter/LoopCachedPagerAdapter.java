/*
 * Turns a finite page set into a seemingly endless pager: getCount reports 4096 pages whenever
 * getRealCount is positive, and getLoopPosition folds any page index back onto the real range by
 * remainder.
 */
package com.calsalio.campus.adapter;

public abstract class LoopCachedPagerAdapter extends CachedPagerAdapter {

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() > 0 ? (int) Math.pow(2, 12) : 0;
    }

    public int getLoopPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : (position % realCount);
    }

    /**
     * Returns the page in the same cycle as position that maps to loopPosition; with 5 real pages,
     * position 12 and loopPosition 4 give 12 + 4 - 2 = 14.
     */
    public int getOptimumRealPosition(int position, int loopPosition) {
        return position + loopPosition - getLoopPosition(position);
    }

}
