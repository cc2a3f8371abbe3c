/*
 * Draws rings over the ImageView content. A thin inner ring is always drawn, and while status is
 * LOADING two bands grow outward in turn. onDraw picks the phase from isOutCycleAnim.
 * drawMiddleCycle fills the band between 0.6108 and 0.76751 of the width and then switches to the
 * outer phase. drawOutCycle fills from there to the edge and switches back. Each animated draw
 * calls postInvalidateDelayed, so the loop keeps running until setStop changes the status.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calsalio.campus.R;

public class TimerImage extends ImageView {

    public static final int REST = -1;
    public static final int LOADING = 1;
    public static final int STOP = 2;
    /**
     * Starts in REST; only LOADING draws the animated bands.
     */
    private int status = REST;

    private Paint paint;

    private int outCircleColor = Color.argb(255,244,253,249);
    private int middleCircleColor = Color.argb(255,233,251,245);
    private int inCircleColor = Color.argb(255,255,255,255);

    private int roundLineColor = getResources().getColor(R.color.C5P);
    private float roundWidth;

    private float roundPointWidth;
    private int titleColor = getResources().getColor(R.color.C5P);
    private int contentColor = getResources().getColor(R.color.C9D);

    String title;
    String content;
    private float titleSize = getResources().getDimension(R.dimen.F69);
    private float contentSize = getResources().getDimension(R.dimen.F46);
    private onCompleteListener listener;
    /**
     * Delay in milliseconds between animation frames.
     */
    private int FRAME_TIME = 10;
    /**
     * Frame counters for the two phases. They reset only when a phase completes, so a stop
     * followed by a start resumes mid-phase.
     */
    int midProgress = 0;
    int outProgress = 0;
    boolean isOutCycleAnim = false;
    public TimerImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public TimerImage(Context context) {
        this(context,null);
    }

    public TimerImage(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Does not invalidate. The frame already posted redraws with only the inner ring and posts
     * nothing further, which ends the loop.
     */
    public void setStop() {
        if(status == STOP){
            return;
        }
        status = STOP;
    }

    /**
     * Sets LOADING and requests one redraw. onDraw then keeps posting frames itself.
     */
    public void start(){
        if(status == LOADING){
            return;
        }
        status  = LOADING;
        postInvalidate();
    }

    public int getStatus(){
        return status;
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawInCycle(canvas);
        if(status == LOADING){
            if(isOutCycleAnim){
                drawMiddleCycle(canvas,false);
                drawOutCycle(canvas);
            }else{
                drawMiddleCycle(canvas,true);
            }
        }

    }


    private void drawOutCycle(Canvas canvas) {
        int width = getWidth();
        // Both centre coordinates use width/2, and the height is not consulted.
        int centre = width/2;
        float outStrokeWidth = getWidth() * 0.76751f/2;
        float strokeWidth = (width/2) -  outStrokeWidth;
        outProgress++;
        // With width 200, the outer band is 100 - 76.751 = 23.249 px, and it grows by about 0.387
        // px a frame over 60 frames.
        float totalProgress = strokeWidth / 60 * outProgress;
        if(totalProgress >= strokeWidth){
            totalProgress = strokeWidth;
            outProgress = 0;
            isOutCycleAnim = false;
        }
        paint = new Paint();
        paint.setColor(outCircleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(totalProgress);
        paint.setAntiAlias(true);
        // The radius is the inner edge plus half the stroke, so the band's inner edge stays fixed
        // at the middle ring while the band thickens outward.
        canvas.drawCircle(centre, centre, outStrokeWidth + (totalProgress / 2), paint);
        postInvalidateDelayed(FRAME_TIME);
    }

    private void drawMiddleCycle(Canvas canvas,boolean isRunning) {
        int width = getWidth();
        int centre = width/2;
        float innerStrokeWidth = getWidth() * 0.6108f/2;
        float middleStrokeWidth = getWidth() * 0.76751f/2;
        float strokeWidth = middleStrokeWidth -  innerStrokeWidth;
        if(isRunning){
            midProgress++;
            // With width 200, the band is 76.751 - 61.08 = 15.671 px, so each of the 20 frames
            // adds about 0.784 px.
            float totalProgress = strokeWidth / 20 * midProgress;
            if(totalProgress >= strokeWidth){
                totalProgress = strokeWidth;
                midProgress = 0;
                isOutCycleAnim = true;
            }
            paint = new Paint();
            paint.setColor(middleCircleColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(totalProgress);
            paint.setAntiAlias(true);
            canvas.drawCircle(centre, centre, innerStrokeWidth + (totalProgress / 2), paint);
            postInvalidateDelayed(FRAME_TIME);
        }else{
            paint = new Paint();
            paint.setColor(middleCircleColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            canvas.drawCircle(centre, centre, innerStrokeWidth + (strokeWidth / 2), paint);
            postInvalidateDelayed(FRAME_TIME);
        }

    }


    private void drawInCycle(Canvas canvas) {
        int width = getWidth();

        int centre = width/2;
        float radius = getWidth() * 0.6108f/2;

        // The stroke is about 1% of the radius. Drawing at the radius minus half the stroke keeps
        // the ring's outer edge at 0.6108 of the width, where the middle band starts.
        float strokeWidth = 0.010676f * radius;
        paint = new Paint();
        paint.setColor(roundLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius - (strokeWidth/2), paint);
    }

    public void setOnCompleteListener(onCompleteListener listener) {
        this.listener = listener;
    }

    public interface onCompleteListener {
        void onComplete();
    }
}
