package org.garlania.charts;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Left axis renderer that leaves out the topmost horizontal grid line, so the chart has no line along
 * its top edge. Labels, axis line and limit lines are drawn as usual.
 */
public class NoTopGridLineYAxisRenderer extends YAxisRenderer {

    public NoTopGridLineYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        prepareGridPaint();
        float[] positions = getTransformedPositions();
        // The entries run from the axis minimum upwards, so the last one is the top line.
        for (int i = 0; i < positions.length - 1; i++) {
            drawGridLine(c, positions[i]);
        }
    }
}
