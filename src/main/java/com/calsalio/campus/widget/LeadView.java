/*
 * Draws one filled shape over the whole view: a centered circle or a rectangle with rounded
 * corners. Color, shape and corner radii come from LeadView XML attributes in the three-argument
 * constructor, with red, circle and 0 as defaults; init then builds the single Paint that onDraw
 * uses. Each setter returns early when the value is unchanged and otherwise calls invalidate to
 * redraw.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.campus.R;

/**
 * 导流布局
 */

public class LeadView extends View {

    /**
     * The two values mLeadShape may take; onDraw draws nothing for any other value.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECTANGLE = 1;

    private Paint mPaint;

    /**
     * Recomputed from the current size on every circle draw, so it is not a setting.
     */
    private float radius;

    // 导流布局的背景色
    private int mLeadColor;

    // 形状
    private int mLeadShape;

    // 圆角x的半径
    private float mLeadRx = 0;

    // 圆角y的半径
    private float mLeadRy = 0;

    /**
     * Reads no attributes, so mLeadColor stays 0 and the paint is fully transparent until
     * setLeadColor is called.
     */
    public LeadView(Context context) {
        super(context);
        init();
    }

    public LeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeadView, defStyleAttr, 0);
        try{
            mLeadColor = typedArray.getColor(0,Color.RED);
            mLeadShape = typedArray.getInt(3,SHAPE_CIRCLE);
            mLeadRx = typedArray.getDimension(1, mLeadRx);
            mLeadRy = typedArray.getDimension(2, mLeadRy);
        }finally {
            typedArray.recycle();
        }
        // init must run after the attributes are read, since it copies mLeadColor into the paint.
        init();
    }

    public void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mLeadColor);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if(mLeadShape == SHAPE_CIRCLE){
            // Example: a 200 by 120 view gets radius 60 centered at (100, 60), so the circle
            // touches only the top and bottom edges.
            radius = Math.min(width, height) / 2.0F;
            canvas.drawCircle(width / 2.0F, height / 2.0F, radius, mPaint);
        }else if(mLeadShape == SHAPE_RECTANGLE){
            canvas.drawRoundRect(new RectF(0,0,width,height),
                    mLeadRx,mLeadRy,mPaint);
        }
    }

    public int getLeadColor() {
        return mLeadColor;
    }

    /**
     * Unlike the other setters this one also updates the paint, because onDraw takes the color
     * only from mPaint.
     */
    public void setLeadColor(@ColorInt int mLeadColor) {
        if(this.mLeadColor == mLeadColor) return;
        this.mLeadColor = mLeadColor;
        mPaint.setColor(this.mLeadColor);
        invalidate();
    }

    public int getLeadShape() {
        return mLeadShape;
    }

    public void setLeadShape(@IntRange(from = SHAPE_CIRCLE,to=1) int mLeadShape) {
        if(this.mLeadShape == mLeadShape) return;
        this.mLeadShape = mLeadShape;
        invalidate();
    }

    public float getLeadRx() {
        return mLeadRx;
    }

    public void setLeadRx(float mLeadRx) {
        if(this.mLeadRx == mLeadRx) return;
        this.mLeadRx = mLeadRx;
        invalidate();
    }

    public float getLeadRy() {
        return mLeadRy;
    }

    public void setLeadRy(float mLeadRy) {
        if(this.mLeadRy == mLeadRy) return;
        this.mLeadRy = mLeadRy;
        invalidate();
    }

}
