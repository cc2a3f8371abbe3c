/*
 * Draws a square wave over the baseline, with one cycle per unit of data across the scaled width.
 * Each cycle goes up, across half a step, down to the opposite level, across the other half, and
 * back to centre. The current segment is shifted right by the scroll offset, and the next segment
 * ends where the current one begins. Both share mPath and are clipped to the content rectangle.
 */
package alx.heartchart;

import alx.heartchart.base.ViewPortHandler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * 方波形
 */

public class RectLineRender extends BaseLineRender {

    private final Matrix matrix = new Matrix();

    public RectLineRender(ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        //预设UI参数
        RectF rect = mViewPortHandler.getContentRect();
        // The amplitude is a quarter of the height, so peak to peak spans half the rectangle.
        float m = rect.height() / 4;
        float rectWidth = rect.width() * getTimes();

        c.save();

        c.clipRect(mViewPortHandler.getContentRect(), Region.Op.INTERSECT);

        if (mCurrentData != 0) {

            mPath.reset();
            mPath.moveTo(rect.left, rect.centerY());
            //画线
            int count = getCurrentData();
            // For example, a scaled width of 480 and 12 cycles give a step of 40 and half-steps of
            // 20.
            float stepWidth = rectWidth / count;
            float split = stepWidth / 2;
            for (int i = 0; i < count; i++) {
                mPath.lineTo(rect.left + stepWidth * i, rect.centerY() - m);  //上升
                mPath.lineTo(rect.left + stepWidth * i + split, rect.centerY() - m); //水平线
                mPath.lineTo(rect.left + stepWidth * i + split, rect.centerY() + m);  //下降
                mPath.lineTo(rect.left + stepWidth * i + split * 2, rect.centerY() + m); //水平线
                mPath.lineTo(rect.left + stepWidth * i + split * 2, rect.centerY()); //回到中线
            }

            matrix.setTranslate(rectWidth * getPercent(), 0);
            mPath.transform(matrix);
            c.drawPath(mPath, mPaint);
        }

        if (mNextData != 0) {
            //画线
            mPath.reset();
            int count = getNextData();
            float stepWidth = rectWidth / count;
            float split = stepWidth / 2;
            mPath.moveTo(rect.left, rect.centerY());
            for (int i = 0; i < count; i++) {
                mPath.lineTo(rect.left + stepWidth * i, rect.centerY() - m);  //上升
                mPath.lineTo(rect.left + stepWidth * i + split, rect.centerY() - m); //水平线

                mPath.lineTo(rect.left + stepWidth * i + split, rect.centerY() + m);  //下降
                mPath.lineTo(rect.left + stepWidth * i + split * 2, rect.centerY() + m); //水平线
                mPath.lineTo(rect.left + stepWidth * i + split * 2, rect.centerY()); //回到中线
            }
            // The shift is one full scaled width left of the current segment's offset, so the two
            // waves join at the boundary.
            matrix.setTranslate(-rectWidth + rectWidth * getPercent(), 0);
            mPath.transform(matrix);
            c.drawPath(mPath, mPaint);
        }

        c.restore();
    }

}
