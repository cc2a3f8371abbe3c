package alx.heartchart.base;

import alx.heartchart.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;

/**
 * Base of the moving line renders. Each frame drawLineFrame works out how far the current value has
 * moved (getPercent, 0..1 of its dataPeriod); when it has moved through, the next value takes its place
 * and a new one is taken from the ChartData. Subclasses draw mCurrentData shifted right by
 * width * getTimes() * getPercent() and mNextData coming in from the left.
 */
public abstract class LineRender {

    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mPaint = new Paint();
    protected final Path mPath = new Path();
    protected ChartData mChartData;
    protected int mCurrentData;
    protected int mNextData;

    private long mDataStart = -1;
    private float mPercent;

    public LineRender(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1.5f));
    }

    public void setChartData(ChartData chartData) {
        mChartData = chartData;
        mCurrentData = 0;
        mNextData = chartData == null ? 0 : chartData.nextData();
        mDataStart = -1;
        mPercent = 0;
    }

    /** Advances the values by the time passed, then draws. */
    public void drawLineFrame(Canvas c) {
        long now = SystemClock.uptimeMillis();
        if (mDataStart < 0) {
            mDataStart = now;
        }
        long dataPeriod = mChartData == null ? 5000 : mChartData.getDataPeriod();
        long passed = now - mDataStart;
        while (passed >= dataPeriod) {
            mCurrentData = mNextData;
            mNextData = mChartData == null ? 0 : mChartData.nextData();
            passed -= dataPeriod;
            mDataStart += dataPeriod;
        }
        mPercent = passed * 1f / dataPeriod;
        draw(c);
    }

    /** Part of its dataPeriod the current value has moved, 0..1. */
    public float getPercent() {
        return mPercent;
    }

    /** Width one value takes, in view widths: dataPeriod / period. */
    public float getTimes() {
        if (mChartData == null) {
            return 1f;
        }
        return mChartData.getDataPeriod() * 1f / mChartData.getPeriod();
    }

    /** Gap left in the flat line where a value without data begins. */
    public float getNoDataSpaceWidth() {
        return mChartData == null ? Utils.convertDpToPixel(16) : mChartData.getGridWidth() * 2;
    }

    public int getCurrentData() {
        return mCurrentData;
    }

    public int getNextData() {
        return mNextData;
    }

    public abstract void draw(Canvas c);
}
