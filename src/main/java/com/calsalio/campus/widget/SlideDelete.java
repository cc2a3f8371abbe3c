/*
 * Horizontal swipe row made of three children laid side by side in child order, at left offsets 0,
 * w0 and w0+w1, where wN is a child's measured width. A ViewDragHelper lets any child be dragged
 * sideways. Clamping keeps the strip within fixed bounds, and onViewPositionChanged shifts the
 * other two children by the same dx so all three move together. When the first child is released,
 * the third child is animated toward one of two end positions, with computeScroll stepping the
 * animation. onInterceptTouchEvent takes over horizontal gestures, and onTouchEvent passes every
 * event to the helper.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideDelete extends ViewGroup {

    private View leftView;
    private View rightView;
    private View rightView1;

    public SlideDelete(Context context) {
        this(context,null);
    }

    public SlideDelete(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can start a drag.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // All three ranges describe the same strip. With w0=400, w1=80 and w2=60, the first
            // child may sit from -140 to 0, the second from 260 to 400 and the third from 340 to
            // 480, so each limit matches the others.
            if (child==leftView){
                if (left>=0){
                    left=0;
                }else  if (left <= 0 - rightView.getMeasuredWidth() - rightView1.getMeasuredWidth()) {
                    left = 0 - rightView.getMeasuredWidth() - rightView1.getMeasuredWidth();
                }

            }else   if (child == rightView) {
                if (left <=leftView.getMeasuredWidth()-rightView.getMeasuredWidth()- rightView1.getMeasuredWidth()) {
                    left =leftView.getMeasuredWidth()-rightView.getMeasuredWidth()- rightView1.getMeasuredWidth();
                }else   if (left>=leftView.getMeasuredWidth()){
                    left=leftView.getMeasuredWidth();
                }
            }else   if (child == rightView1) {
                if (left <=leftView.getMeasuredWidth()-rightView1.getMeasuredWidth()) {
                    left =leftView.getMeasuredWidth()-rightView1.getMeasuredWidth();
                }else   if (left>=leftView.getMeasuredWidth()+rightView.getMeasuredWidth()){
                    left=leftView.getMeasuredWidth()+rightView.getMeasuredWidth();
                }
            }
            return left;
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Whichever child is dragged, the other two are moved by the same dx with their top
            // kept at 0, so the children keep their relative offsets.
            if (changedView==leftView){
                rightView.layout(rightView.getLeft()+dx,0,rightView.getRight()+dx,rightView.getBottom()+dy);
                rightView1.layout(rightView1.getLeft()+dx,0,rightView1.getRight()+dx,rightView1.getBottom()+dy);
            }else if (changedView==rightView){
                leftView.layout(leftView.getLeft()+dx,0,leftView.getRight()+dx,leftView.getBottom()+dy);
                rightView1.layout(rightView1.getLeft()+dx,0,rightView1.getRight()+dx,rightView1.getBottom()+dy);
            }else if (changedView== rightView1) {
                leftView.layout(leftView.getLeft()+dx,0,leftView.getRight()+dx,leftView.getBottom()+dy);
                rightView.layout(rightView.getLeft()+dx,0,rightView.getRight()+dx,rightView.getBottom()+dy);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            System.out.println("-------------------------------------->" + xvel);
            //判断拉动的速度正负
            if (xvel < 0) {
                if (releasedChild == leftView) {
                    System.out.println("99999999999999999999getMeasuredWidth  "+getMeasuredWidth());
                    System.out.println("99999999999999999999rightView.getLeft()  "+rightView.getLeft());
                    System.out.println("99999999999999999999rightView.getMeasuredWidth  "+rightView.getMeasuredWidth());

                    // The 50-pixel margin is measured from this view's right edge. With width 400
                    // and w2=60, the third child settles at left 340, with its right edge flush
                    // with the parent; otherwise it settles at 400. The other children follow
                    // through onViewPositionChanged.
                    if (rightView.getLeft() < getMeasuredWidth() - 50) {
                        helper.smoothSlideViewTo(rightView1,getMeasuredWidth()-rightView1.getMeasuredWidth(),0);
                        invalidate();
                    } else  {
                        helper.smoothSlideViewTo(rightView1,getMeasuredWidth(),0);
                        invalidate();
                    }

                }
            } else {
                if (releasedChild == leftView) {
                    // For a rightward or zero-velocity release, the second child is slid to this
                    // view's right edge when the third child's left lies within 20 pixels of that
                    // edge; otherwise the third child is slid there.
                    if (rightView1.getLeft() > getMeasuredWidth() - 20) {
                        helper.smoothSlideViewTo(rightView,getMeasuredWidth(),0);
                        invalidate();
                    } else  {
                        helper.smoothSlideViewTo(rightView1,getMeasuredWidth(),0);
                        invalidate();
                    }
                }
            }
        }
    };

    float lastX = 0;
    float lastY = 0;

    /**
     * The callback field is declared above this one so that it is already assigned when create
     * runs during field initialization.
     */
    private ViewDragHelper helper = ViewDragHelper.create(this, callback);

    @Override
    public void computeScroll() {
        // Each call moves the settling view one step, and the redraw is reposted until the
        // animation ends; the invalidate calls after smoothSlideViewTo start this loop.
        if (helper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so that their measured widths are available to onLayout and
        // the clamping code; this view's own size comes from the default ViewGroup measurement.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are read again on each layout pass, which requires at least three children.
        leftView = getChildAt(0);
        rightView = getChildAt(1);
        rightView1 = getChildAt(2);
        leftView.layout(0,0,leftView.getMeasuredWidth(),leftView.getMeasuredHeight());
        rightView.layout(leftView.getMeasuredWidth(),0,leftView.getMeasuredWidth()+rightView.getMeasuredWidth(),rightView.getMeasuredHeight());
        rightView1.layout(leftView.getMeasuredWidth()+rightView.getMeasuredWidth(),0,
                leftView.getMeasuredWidth()+rightView.getMeasuredWidth()+rightView1.getMeasuredWidth(),
                rightView1.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is passed to the helper so it has the starting pointer if the gesture is taken over
        // later. A MOVE that has travelled farther horizontally than vertically is intercepted,
        // after which onTouchEvent feeds the helper. UP and CANCEL reset the stored point.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                helper.processTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(lastX - ev.getX());
                float deltaY = Math.abs(ev.getY() - lastY);

                if (deltaX > deltaY) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = lastY = 0;
                helper.processTouchEvent(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view and its helper.
        return true;
    }
}
