package alx.heartchart.base;

import android.graphics.Canvas;

/**
 * What a chart view offers its renders and its screen: its view port, start/stop of the frame loop,
 * the data, the render, the frame rate and the grid switch.
 */
public interface IChart {

    ViewPortHandler getViewPortHandler();

    void start();

    void stop();

    void drawLine(Canvas c);

    void setData(ChartData data);

    void setRender(LineRender lineRender);

    void setFPS(int FPS);

    void setDrawGridEnable(boolean enable);
}
