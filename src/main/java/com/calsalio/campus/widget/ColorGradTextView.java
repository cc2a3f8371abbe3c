/*
 * TextView that draws only its text, centred, filled with a horizontal two-colour gradient that
 * spans the view's full measured width.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ColorGradTextView extends AppCompatTextView{

    private Paint mPaint;

    private LinearGradient mLinearGradient;

    private int mViewWidth = 0;

    private Rect mTextBound = new Rect();

    public ColorGradTextView(Context context) {
        super(context, null);
    }

    public ColorGradTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ColorGradTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.onDraw is not called, so padding, gravity, wrapping and the rest of the normal
     * TextView drawing are skipped. The shader is set on the view's own paint and stays there, and
     * the gradient and text bounds are rebuilt on every draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        mViewWidth = getMeasuredWidth();

        mPaint = getPaint();

        String mTipText = getText().toString();

        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);

        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                new int[]{0xff78d8f8, 0xff50ebd4},
                null, Shader.TileMode.REPEAT);

        mPaint.setShader(mLinearGradient);

        // Centres the text using integer halves: for a 200x60 view with 80x20 text bounds, x = 100
        // - 40 = 60 and the baseline y = 30 + 10 = 40.
        canvas.drawText(mTipText,
                this.getMeasuredWidth() / 2 - mTextBound.width() / 2,
                this.getMeasuredHeight() / 2 + mTextBound.height() / 2,
                mPaint);

    }
}
