package org.garlania.charts;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of GradientLineChart. The first data set (the child's own line) is drawn with a vertical
 * gradient through the colour list, from the first colour at the left axis minimum to the last at its
 * maximum, so the line's colour tells the value. The other sets keep their own colours. Without a list
 * of at least two colours the first set is drawn in its own colour too.
 */
public class GradientLineChartRenderer extends LineChartRenderer {

    private int[] mGradientColors;

    public GradientLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    public void setGradientColorList(int[] colors) {
        mGradientColors = colors;
    }

    @Override
    protected void drawDataSet(Canvas c, LineDataSet set, int dataSetIndex) {
        if (dataSetIndex != 0 || mGradientColors == null || mGradientColors.length < 2) {
            super.drawDataSet(c, set, dataSetIndex);
            return;
        }
        YAxis axis = mChart.getAxisLeft();
        float bottom = mChart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(0f, axis.mAxisMinimum)[1];
        float top = mChart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(0f, axis.mAxisMaximum)[1];
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setShader(new LinearGradient(0f, bottom, 0f, top == bottom ? bottom - 1f : top,
                mGradientColors, null, Shader.TileMode.CLAMP));
        c.drawPath(generateLinePath(set), mRenderPaint);
        mRenderPaint.setShader(null);
    }
}
