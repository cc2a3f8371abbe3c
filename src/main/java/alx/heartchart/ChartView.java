/*
 * Shows a fixed-size chart, 240 by 112 dp, with an optional grid, and hands the waveform to a
 * pluggable LineRender. start() posts a Runnable that invalidates the view and reposts itself
 * every 1000/mFPS ms until stop() is called. setData and setRender may be called in either order,
 * because each passes the stored ChartData to whatever renderer is set.
 */
package alx.heartchart;

import alx.heartchart.base.ChartData;
import alx.heartchart.base.IChart;
import alx.heartchart.base.LineRender;
import alx.heartchart.base.ViewPortHandler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ChartView extends View implements IChart {

    /**
     * The dp sizes are converted to pixels with +0.5f rounding: density 2 gives 480 by 224 and a
     * grid step of 16.
     */
    private final int CHART_WIDTH  = (int) (240 * getResources().getDisplayMetrics().density + 0.5f);
    private final int CHART_HEIGHT = (int) (112 * getResources().getDisplayMetrics().density + 0.5f);
    private final int CHART_GRID_WIDTH= (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    private float mGridWidth = CHART_GRID_WIDTH;//网格宽度

    /**
     * Each line takes four floats (x1, y1, x2, y2). At density 2, 480/16 = 30 lines gives 120
     * floats; the integer division drops any partial cell.
     */
    private final float[] HORIZONTAL_PTS = new float[(CHART_WIDTH  / CHART_GRID_WIDTH) * 4];
    private final float[] VERTICAL_PTS = new float[(CHART_HEIGHT / CHART_GRID_WIDTH) * 4];

    //网格线颜色
    private int mGridLineColor = 0xA0FFFFFF;

    private int mFPS = 60;
    private boolean mDrawGridEnable = true;

    private Paint mGridPaint;
    private ViewPortHandler mViewPortHandler;
    private ChartData mData;

    /**
     * Redraws the view and then reschedules itself. Removing any queued copy first keeps a single
     * pending frame. 60 FPS gives a 16 ms delay through integer division, and an mFPS of 0 throws
     * ArithmeticException here.
     */
    private Runnable mRenderHandler = new Runnable() {
        @Override
        public void run() {
            invalidate();

            removeCallbacks(this);
            postDelayed(this, 1000 / mFPS);
        }
    };

    @Override
    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    private LineRender lineRender;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's mode is kept, but the requested sizes are replaced, so the view always asks
        // for CHART_WIDTH by CHART_HEIGHT.
        super.onMeasure(MeasureSpec.makeMeasureSpec(CHART_WIDTH,MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(CHART_HEIGHT,MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is drawn first so the waveform paints on top of it.
        drawGrid(canvas);
        drawLine(canvas);
        super.onDraw(canvas);
    }

    protected void drawGrid(Canvas canvas) {
        if (mDrawGridEnable == false)
            return;
        canvas.drawLines(HORIZONTAL_PTS, mGridPaint);
        // Offset 4 with length-4 floats skips the first line, the one at y = 0.
        canvas.drawLines(VERTICAL_PTS, 4, VERTICAL_PTS.length - 4, mGridPaint);
    }

    private void init(Context context, AttributeSet attrs) {
        Utils.init(context);

        // One rectangle is inset by two grid steps on each side horizontally; the other covers the
        // whole view. The grid lines span the inset one.
        RectF rectChart = new RectF(mGridWidth * 2, 0, CHART_WIDTH - mGridWidth * 2,CHART_HEIGHT);
        RectF rectContent = new RectF(0, 0, CHART_WIDTH, CHART_HEIGHT);
        mViewPortHandler = new ViewPortHandler(rectChart, rectContent);

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setColor(mGridLineColor);
        mGridPaint.setStrokeWidth(0.5f);
        mGridPaint.setStyle(Paint.Style.STROKE);


        // i/4 is the line index, so line k is a vertical stroke at x = k * mGridWidth running from
        // the chart rect's top to its bottom.
        for (int i = 0; i < HORIZONTAL_PTS.length; i += 4) {
            //水平方向网格的坐标(x1,y1,x2,y2)
            HORIZONTAL_PTS[i] = mGridWidth * (i / 4);
            HORIZONTAL_PTS[i + 1] = mViewPortHandler.getChartRect().top;
            HORIZONTAL_PTS[i + 2] = mGridWidth * (i / 4);
            HORIZONTAL_PTS[i + 3] = mViewPortHandler.getChartRect().bottom;
        }

        // Line k is a horizontal stroke at y = k * mGridWidth across the chart rect's width.
        for (int i = 0; i < VERTICAL_PTS.length; i += 4) {
            //竖直方向的网格的坐标(x1,y1,x2,y2)
            VERTICAL_PTS[i] = mViewPortHandler.getChartRect().left;
            VERTICAL_PTS[i + 1] = mGridWidth * (i / 4);
            VERTICAL_PTS[i + 2] = mViewPortHandler.getChartRect().right;
            VERTICAL_PTS[i + 3] = mGridWidth * (i / 4);
        }
    }

    @Override
    public void start() {
        // Removing the Runnable before posting it means repeated start() calls do not stack extra
        // frame loops.
        removeCallbacks(mRenderHandler);
        post(mRenderHandler);
    }

    @Override
    public void stop() {
        removeCallbacks(mRenderHandler);
    }

    @Override
    public void drawLine(Canvas c) {
        if (lineRender != null) {
            lineRender.drawLineFrame(c);
        }
    }

    @Override
    public void setData(ChartData data) {
        this.mData = data;

        if (lineRender != null) {
            lineRender.setChartData(mData);
        }
    }

    @Override
    public void setRender(LineRender lineRender) {
        this.lineRender = lineRender;
        // The renderer is dereferenced straight away. It receives mData even if setData has not
        // been called yet.
        this.lineRender.setChartData(mData);
    }

    public int getCurrentData() {
        // Returns 0 while no renderer is set.
        return lineRender == null ? 0 : lineRender.getCurrentData();
    }

    @Override
    public void setFPS(int FPS) {
        // Takes effect at the next reschedule inside mRenderHandler.
        mFPS = FPS;
    }

    @Override
    public void setDrawGridEnable(boolean enable) {
        mDrawGridEnable = enable;
    }
}
