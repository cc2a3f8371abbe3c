/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.utils;

/**
 * Turns values into pixels inside the view port's content rect, with the touch zoom and scroll applied
 * to x. A swapped transformer (horizontal bar chart) puts x up the left side and y along the bottom.
 */
public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;
    private boolean mSwapped;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void setSwapped(boolean swapped) {
        mSwapped = swapped;
    }

    public boolean isSwapped() {
        return mSwapped;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f || Float.isNaN(deltaX) ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f || Float.isNaN(deltaY) ? 1f : deltaY;
    }

    /** pts holds (x, y) value pairs and gets their pixels. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float nx = (pts[i] - mXMin) / mXRange;
            float ny = (pts[i + 1] - mYMin) / mYRange;
            if (mSwapped) {
                pts[i] = v.contentLeft() + ny * v.contentWidth();
                pts[i + 1] = v.contentBottom() - nx * v.contentHeight();
            } else {
                pts[i] = v.contentLeft() + nx * v.contentWidth() * v.getScaleX() + v.getTransX();
                pts[i + 1] = v.contentBottom() - ny * v.contentHeight();
            }
        }
    }

    public float[] getPixelForValues(float x, float y) {
        float[] p = {x, y};
        pointValuesToPixel(p);
        return p;
    }

    /** The (x, y) values at a pixel. */
    public float[] getValuesByTouchPoint(float px, float py) {
        ViewPortHandler v = mViewPortHandler;
        float nx;
        float ny;
        if (mSwapped) {
            nx = v.contentHeight() == 0 ? 0 : (v.contentBottom() - py) / v.contentHeight();
            ny = v.contentWidth() == 0 ? 0 : (px - v.contentLeft()) / v.contentWidth();
        } else {
            float w = v.contentWidth() * v.getScaleX();
            nx = w == 0 ? 0 : (px - v.contentLeft() - v.getTransX()) / w;
            ny = v.contentHeight() == 0 ? 0 : (v.contentBottom() - py) / v.contentHeight();
        }
        return new float[]{mXMin + nx * mXRange, mYMin + ny * mYRange};
    }
}
