package alx.heartchart.base;

import android.graphics.RectF;

/**
 * The two areas of a chart: the chart rect (where the grid's vertical lines run) and the content rect
 * (where the renders draw their lines).
 */
public class ViewPortHandler {

    private final RectF mChartRect;
    private final RectF mContentRect;

    public ViewPortHandler(RectF chartRect, RectF contentRect) {
        mChartRect = chartRect;
        mContentRect = contentRect;
    }

    public RectF getChartRect() {
        return mChartRect;
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
