/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), a library no registry serves here.
 * Written from this app's callers: only the members they use, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.data;

/** A candle's value; the app only tests for this type, y is the close. */
public class CandleEntry extends Entry {

    public CandleEntry(float x, float close) {
        super(x, close);
    }
}
