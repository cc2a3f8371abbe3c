/*
 * Draws the flat baseline of the scrolling chart along the content rectangle's vertical centre,
 * only where the current or next data segment is empty (zero). Everything it reads comes from
 * LineRender: the scale from getTimes, the scroll fraction from getPercent, the gap from
 * getNoDataSpaceWidth, mCurrentData, mNextData and mPaint. Waveform subclasses call this draw
 * first and then paint over it.
 */
package alx.heartchart;

import alx.heartchart.base.LineRender;
import alx.heartchart.base.ViewPortHandler;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 基础折线渲染器
 */

public class BaseLineRender extends LineRender {

    public BaseLineRender(ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
    }

    @Override
    public void draw(Canvas c) {
        RectF rect = mViewPortHandler.getContentRect();
        float scale = getTimes();
        float rectWidth = rect.width() * scale;

        float noDataWidth = this.getNoDataSpaceWidth();
        // The boundary between the next segment (to its left) and the current segment (to its
        // right). For example, width 200, times 1.5 and percent 0.4 give left + 120.
        float start = rect.left + rectWidth * getPercent();
        // An empty current segment gets a baseline from the boundary to the right edge. If the
        // next segment is empty too, a noDataWidth/2 gap is left after the boundary.
        if (mCurrentData == 0) {
            if (mNextData == 0) {
                while (start > rect.left + rect.right) {
                    start -= rect.width();
                }
                if (start + noDataWidth / 2 <= rect.right)
                    c.drawLine(start + noDataWidth / 2, rect.centerY(), rect.right, rect.centerY(), mPaint); //画线
            } else {
                if (start < rect.right)
                    c.drawLine(start, rect.centerY(), rect.right, rect.centerY(), mPaint); //画线
            }
        }

        // The next segment lies left of the boundary, so when it is empty the baseline starts at
        // rect.left.
        if (mNextData == 0)
            if (mCurrentData == 0) { //下一条，以及当前条是没数据的，只画到当前线
                float end = start - noDataWidth / 2;
                if (end > rect.right) end = rect.right;
                c.drawLine(rect.left, rect.centerY(), end, rect.centerY(), mPaint); //画线
            } else { //有数据才开始画线
                // A boundary past the right edge is pulled back by whole widths. The line is then
                // split there, leaving a noDataWidth gap.
                if (start > rect.right) {
                    while (start > rect.right) {
                        start -= rect.width();
                    }
                    c.drawLine(rect.left, rect.centerY(), start, rect.centerY(), mPaint); //画线
                    start += noDataWidth;
                    if (start < rect.right)
                        c.drawLine(start, rect.centerY(), rect.right, rect.centerY(), mPaint); //画线
                } else {
                    float end = start + 1;
                    if (end > rect.right) {
                        end = rect.right;
                    }
                    c.drawLine(rect.left, rect.centerY(), end, rect.centerY(), mPaint); //画线
                }
            }
    }



}
