package alx.heartchart.base;

import alx.heartchart.Utils;

import java.util.LinkedList;

/**
 * The values a moving line chart shows, in arrival order. Each value is shown for dataPeriod ms while the
 * line moves one view width every period ms. When no new value has arrived the last one stays; before the
 * first value the value is 0 (no data, a flat line).
 */
public class ChartData {

    private final LinkedList<Integer> mQueue = new LinkedList<>();
    private int mLastData;
    private long mPeriod = 5000;
    private long mDataPeriod = 5000;
    private final float mGridWidth = Utils.convertDpToPixel(8);

    /** Time in ms the line takes to cross the whole view. */
    public void setPeriod(long period) {
        if (period > 0) {
            mPeriod = period;
        }
    }

    public long getPeriod() {
        return mPeriod;
    }

    /** Time in ms each value is shown. */
    public void setDataPeriod(long dataPeriod) {
        if (dataPeriod > 0) {
            mDataPeriod = dataPeriod;
        }
    }

    public long getDataPeriod() {
        return mDataPeriod;
    }

    public synchronized void addData(int data) {
        mQueue.add(data);
    }

    /** The next value to show: the oldest queued one, else the last value shown. */
    public synchronized int nextData() {
        if (!mQueue.isEmpty()) {
            mLastData = mQueue.poll();
        }
        return mLastData;
    }

    /** Width of one grid cell in px; the renders size their waves by it. */
    public float getGridWidth() {
        return mGridWidth;
    }
}
