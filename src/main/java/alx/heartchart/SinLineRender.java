/*
 * Draws a sine-like wave over the baseline, using two cubic Bézier curves per cycle, one above the
 * centre line and one below. The number of cycles is the data value divided by five, never less
 * than one. Current and next segments are built in the shared mPath and translated apart by one
 * scaled width, as in the other renderers, then clipped to the content rectangle.
 */
package alx.heartchart;

import alx.heartchart.base.ViewPortHandler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * 正弦波
 */

public class SinLineRender extends BaseLineRender {

    private final Matrix matrix = new Matrix();

    public SinLineRender(ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        //预设UI参数
        RectF rect = mViewPortHandler.getContentRect();
        float m = rect.height() / 4;
        float rectWidth = rect.width() * getTimes();

        c.save();
        c.clipRect(mViewPortHandler.getContentRect(), Region.Op.INTERSECT);

        if (mCurrentData != 0) {
            //画线
            mPath.reset();
            mPath.moveTo(rect.left, rect.centerY());
            // The count truncates: 72/5 gives 14. Values below 5 give 0, which is raised to 1 so
            // stepWidth stays finite.
            int count = (int) (getCurrentData() * 1f / 5);
            if (count == 0) count = 1;
            float stepWidth = rectWidth / count;
            float stepUnit = stepWidth / 4;
            for (int i = 0; i < count; i++) {
                // Each curve starts on the centre line and bends toward a quarter-step point m
                // above (or, for the second curve, below). It ends back on the centre line at the
                // half-step or full-step point, so cycles chain end to end.
                mPath.cubicTo(stepWidth * i + rect.left, rect.centerY(),
                        stepWidth * i + stepUnit + rect.left, rect.centerY() - m,
                        stepWidth * i + stepUnit * 2 + rect.left, rect.centerY());
                mPath.cubicTo(stepWidth * i + stepUnit * 2 + rect.left, rect.centerY(),
                        stepWidth * i + stepUnit * 3 + rect.left, rect.centerY() + m,
                        stepWidth * i + stepUnit * 4 + rect.left, rect.centerY());
            }
            matrix.setTranslate(rectWidth * getPercent(), 0);
            mPath.transform(matrix);
            c.drawPath(mPath, mPaint);
        }

        if (mNextData != 0) {
            //画线
            mPath.reset();
            mPath.moveTo(rect.left, rect.centerY());
            int count = (int) (getNextData() * 1f / 5);
            if (count == 0) count = 1;
            float stepWidth = rectWidth / count;
            float stepUnit = stepWidth / 4;
            for (int i = 0; i < count; i++) {
                mPath.cubicTo(stepWidth * i + rect.left, rect.centerY(),
                        stepWidth * i + stepUnit + rect.left, rect.centerY() - m,
                        stepWidth * i + stepUnit * 2 + rect.left, rect.centerY());
                mPath.cubicTo(stepWidth * i + stepUnit * 2 + rect.left, rect.centerY(),
                        stepWidth * i + stepUnit * 3 + rect.left, rect.centerY() + m,
                        stepWidth * i + stepUnit * 4 + rect.left, rect.centerY());
            }
            // Ends at the current segment's start, so the two waves meet at the scroll boundary.
            matrix.setTranslate(-rectWidth + rectWidth * getPercent(), 0);
            mPath.transform(matrix);
            c.drawPath(mPath, mPaint);
        }
        c.restore();
    }

}
