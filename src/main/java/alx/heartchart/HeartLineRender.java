/*
 * Draws a heartbeat-style trace on top of the baseline. The scaled width is split into beat slots,
 * ten grid widths each. The shared mPath is rebuilt for mCurrentData and shifted right by the
 * scroll offset. It is then rebuilt for mNextData and shifted one full scaled width further left,
 * so the two segments meet at the boundary. Both paths are clipped to the content rectangle.
 */
package alx.heartchart;

import alx.heartchart.base.ViewPortHandler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

/**
 * 心跳线
 */

public class HeartLineRender extends BaseLineRender {

    private final Matrix matrix = new Matrix();

    public HeartLineRender(ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        //预设UI参数
        RectF rect = mViewPortHandler.getContentRect();
        float rectWidth = rect.width() * getTimes();

        // For example, a scaled width of 480 and a grid width of 8 give 480 / 80 = 6 slots. Zero
        // is only logged.
        int mechanicalCount = (int) (rectWidth / (mChartData.getGridWidth() * 10));
        if (mechanicalCount == 0) {
            Log.i("xxx", "rect.width = " + rect.width() + " , getTimes = " + getTimes() + ",mChartData.getGridWidth = " + mChartData.getGridWidth());
        }


        c.save();
        //画线的区域裁剪
        c.clipRect(mViewPortHandler.getContentRect(), Region.Op.INTERSECT);

        if (mCurrentData != 0) {
            //画线
            generatePath(rect, rectWidth, mechanicalCount, mCurrentData);
            matrix.setTranslate(rectWidth * getPercent(), 0);
            mPath.transform(matrix);
            c.drawPath(mPath, mPaint);
        }

        if (mNextData != 0) {
            //画线
            generatePath(rect, rectWidth, mechanicalCount, mNextData);
            // The offset is -rectWidth plus the current offset, so this path ends exactly where
            // the current path begins.
            matrix.setTranslate(-rectWidth + rectWidth * getPercent(), 0);
            mPath.transform(matrix);
            c.drawPath(mPath, mPaint);
        }

        c.restore();
    }

    private void generatePath(RectF rect, float rectWidth, int mechanicalCount, int data) {
        mPath.reset();
        mPath.moveTo(rect.left, rect.centerY());
        // The beat count scales with data. For example, 6 slots and data 80 give 6/120*80/2 = 2
        // beats. A zero count leaves only the moveTo.
        int count = (int) (mechanicalCount * 1f / 120 * data / 2);
        if(count==0){
            Log.i("xxx","maxCount = "+mechanicalCount +",data= "+data);
        }
        // Counts above mechanicalCount-1 drop to mechanicalCount-3. For example, 6 slots and data
        // 240 give 6, which is capped to 3.
        if (count > mechanicalCount - 1) count = mechanicalCount - 3;

        // m is the width of one beat. n is a quarter of what remains after the 20 grid widths of
        // spikes: m = 240 with grid width 8 gives n = (240-160)/4 = 20.
        float m = rectWidth / count;
        float n = (m - mChartData.getGridWidth() * 20) / 4;
        float gap = mChartData.getGridWidth() * 2;
        float midGap = mChartData.getGridWidth() * 3;
        // Each beat ends at m*i + n*4 + gap*10 = m*i + (m - 20g) + 20g = m*(i+1), so consecutive
        // beats join without overlap.
        for (int i = 0; i < count; i++) {
            mPath.lineTo(rect.left + m * i, rect.centerY());//画线
            mPath.lineTo(rect.left + m * i + n, rect.centerY());//画线
            mPath.lineTo(rect.left + m * i + n + gap * 0.5f, rect.centerY() - midGap * 1.3f);//画线
            mPath.lineTo(rect.left + m * i + n + gap * 1, rect.centerY() + midGap * 2); //画线
            mPath.lineTo(rect.left + m * i + n + gap * 1.5f, rect.centerY());
            mPath.lineTo(rect.left + m * i + n + gap * 2, rect.centerY());
            mPath.lineTo(rect.left + m * i + n + gap * 2, rect.centerY() - midGap  * 2.25f); //画线
            mPath.lineTo(rect.left + m * i + n + gap * 3, rect.centerY() + midGap * 2.25f); //画线

            mPath.lineTo(rect.left + m * i + n + gap * 3.5f, rect.centerY());
            mPath.lineTo(rect.left + m * i + n + gap * 4, rect.centerY());
            mPath.lineTo(rect.left + m * i + n + gap * 4.25f, rect.centerY() - midGap * 0.5f);
            mPath.lineTo(rect.left + m * i + n + gap * 4.5f, rect.centerY() + midGap);//画线
            mPath.lineTo(rect.left + m * i + n + gap * 4.7f, rect.centerY());
            mPath.lineTo(rect.left + m * i + n + gap * 5f, rect.centerY() + midGap + 2);//画线

            mPath.lineTo(rect.left + m * i + n + gap * 5.5f, rect.centerY() - midGap * 2.8f); //画线
            mPath.lineTo(rect.left + m * i + n + gap * 5.5f, rect.centerY() + midGap * 2.6f); //画线
            mPath.lineTo(rect.left + m * i + n + gap * 6f, rect.centerY() - midGap * 0.4f);//画线
            mPath.lineTo(rect.left + m * i + n + gap * 6.5f, rect.centerY());

            // Moving from n to n*3 adds a flat run of 2n between the first spike group and the
            // second.
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 6.5f, rect.centerY());
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 7.0f, rect.centerY()  - midGap * 0.8f);
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 7.5f, rect.centerY() + midGap * 1.6f);
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 8.0f, rect.centerY() - midGap * 2.2f);//画线
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 8.25f, rect.centerY());
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 8.75f, rect.centerY() - midGap * 0.3f);
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 9.25f, rect.centerY() + midGap * 2.6f);//画线
            mPath.lineTo(rect.left + m * i + n * 3 + gap * 9.5f, rect.centerY() - midGap * 1.2f);//画线

            mPath.lineTo(rect.left + m * i + n * 3 + gap * 9.75f, rect.centerY());
            mPath.lineTo(rect.left + m * i + n * 4 + gap * 10f, rect.centerY());
        }
    }

}
