/*
 * Keeps one FrameLayout holding at most one cached view for each of five ViewTypes, shows the
 * requested one and hides the rest. A caller sets a LayoutHolder, calls createFrame, then calls
 * getLayout with the type to show. The holder inflates a type's view the first time it is
 * requested, and the adapter stores it in the holder's field and adds it to the frame. The frame,
 * the cached views and the current type all live in the holder, so the adapter's methods share
 * them through it. clearView and destroy drop most cached views, so later requests inflate fresh
 * ones.
 */
package com.calsalio.campus.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * <p/>
 * 1.创建FLayoutAdapter;--->{@link #FLayoutAdapter(Context)}
 * 2.创建LayoutHolder LayoutHolder负责View的创建--->{@link LayoutHolder#inflaterView(ViewType, Context, FrameLayout)}
 * 3.将FLayoutAdapter绑定到该Holder对象    --->{@link #setLayoutHolder(LayoutHolder)}
 * 4.创建FrameLayout;          --->{@link #createFrame()}
 * 5.获取数据,并且最终决定显示哪一个View;--->{@link #getLayout(ViewType)}
 * 6.显示该View;
 */
public class FLayoutAdapter {
    /**
     * Used to create the frame and passed to the holder for inflation; destroy sets it to null.
     */
    public Context context;
    /**
     * createFrame reads it without a null check, so setLayoutHolder must be called before
     * createFrame as well as before getLayout.
     */
    public LayoutHolder holder;

    /**
     * Each constant carries a fixed int, and valueOf(int) maps it back; for example, 1 gives
     * UPDATE_LOAD_MORE, and anything outside 0 to 2 throws IllegalStateException.
     */
    public enum UpdateType {
        UPDATE_REFRESH(0), UPDATE_LOAD_MORE(1), UPDATE_NONE(2);

        private int value = 0;

        UpdateType(int value) {    //必须是private的，否则编译错误
            this.value = value;
        }

        public static UpdateType valueOf(int value) {    //手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return UPDATE_REFRESH;
                case 1:
                    return UPDATE_LOAD_MORE;
                case 2:
                    return UPDATE_NONE;
                default:
                    throw new IllegalStateException("Illegal ViewType value,please check again");
            }
        }

        public int value() {
            return this.value;
        }
    }
    /**
     * Ints 0 to 5 map both ways as in UpdateType. getLayout has no case for TYPE_NONE, so passing
     * it falls through to the exception after the switch.
     */
    public enum ViewType {
        TYPE_DEFAULT_VIEW(0), TYPE_BAD_NETWORK_VIEW(1), TYPE_REFRESHING_DATA_VIEW(2), TYPE_LOADED_DATA_VIEW(3), TYPE_NONE(4), TYPE_EMPTY_DATA(5);

        private int value = 0;

        ViewType(int value) {    //必须是private的，否则编译错误
            this.value = value;
        }

        /**
         * Overloads the valueOf(String) that every enum gets; this form switches on the same
         * numbers the constructors assign.
         */
        public static ViewType valueOf(int value) {    //手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return TYPE_DEFAULT_VIEW;
                case 1:
                    return TYPE_BAD_NETWORK_VIEW;
                case 2:
                    return TYPE_REFRESHING_DATA_VIEW;
                case 3:
                    return TYPE_LOADED_DATA_VIEW;
                case 4:
                    return TYPE_NONE;
                case 5:
                    return TYPE_EMPTY_DATA;
                default:
                    throw new IllegalStateException("Illegal ViewType value,please check again");
            }
        }

        public int value() {
            return this.value;
        }
    }

    public FLayoutAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates the frame only once and returns the same instance on later calls; it fills its
     * parent in both directions.
     */
    public FrameLayout createFrame() {
        if (holder.frame == null) {
            holder.frame = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.frame.setLayoutParams(params);
        }
        return holder.frame;
    }

    /**
     * 显示指定类型的View并隐藏其它类型的View;该类型的View第一次显示时由LayoutHolder创建
     */
    public View getLayout(ViewType viewType) {
        // The holder is checked first because the next check reads holder.frame.
        if (holder == null) {
            throw new IllegalStateException("Please invoke FLayoutAdapter.setLayoutHolder() before");
        }
        if (holder.frame == null) {
            throw new NullPointerException("holder.frame should not be null,please invoke createFrame()");
        }

        // An empty frame has nothing to hide. Otherwise, a change of type hides every child, and
        // the switch below makes the requested view visible again.
        if (holder.frame.getChildCount() > 0) {
            if (viewType != holder.type) {//如果新旧显示的不是同一类型的View;则进行下列操作
                /** 1.设置前一个View隐藏,前一个View可能是{@link ViewType#TYPE_DEFAULT_VIEW},{@link ViewType#TYPE_REFRESHING_DATA_VIEW}... */
                for (int i = 0; i < holder.frame.getChildCount(); i++) {
                    View view = holder.frame.getChildAt(i);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        switch (viewType) {
            case TYPE_DEFAULT_VIEW:
                // On the first request for a type, the view is inflated, added and recorded as the
                // current type. The hiding loop above ran before it was a child, so it is not
                // hidden.
                if (holder.defaultView == null) {
                    holder.defaultView = holder.inflaterView(viewType, context, holder.frame);
                    if (holder.defaultView == null) {
                        throw new NullPointerException("LayoutHolder.inflaterView should not return null!");
                    }
                    holder.frame.addView(holder.defaultView);
                    holder.type=viewType;
                } else {
                    // For the same type as before, the view is returned untouched, matching the
                    // loop above, which hid nothing.
                    if (viewType != holder.type) {
                        holder.type = viewType;
                        holder.defaultView.setVisibility(View.VISIBLE);
                    }
                }
                return holder.defaultView;
            case TYPE_BAD_NETWORK_VIEW:
                if (holder.badNetworkView == null) {
                    holder.badNetworkView = holder.inflaterView(viewType, context, holder.frame);
                    if (holder.badNetworkView == null) {
                        throw new NullPointerException("LayoutHolder.inflaterView should not return null!");
                    }
                    // Consumes every touch so presses do not reach children added earlier beneath
                    // it. The default view gets no such listener.
                    holder.badNetworkView.setOnTouchListener(new View.OnTouchListener() {//需要拦截Touch事件
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    holder.frame.addView(holder.badNetworkView);
                    holder.type=viewType;
                } else {
                    if (viewType != holder.type) {
                        holder.type = viewType;
                        holder.badNetworkView.setVisibility(View.VISIBLE);
                    }
                }
                return holder.badNetworkView;
            case TYPE_REFRESHING_DATA_VIEW:
                if (holder.refreshingView == null) {
                    holder.refreshingView = holder.inflaterView(viewType, context, holder.frame);
                    if (holder.refreshingView == null) {
                        throw new NullPointerException("LayoutHolder.inflaterView should not return null!");
                    }
                    holder.refreshingView.setOnTouchListener(new View.OnTouchListener() {//需要拦截Touch事件
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    holder.frame.addView(holder.refreshingView);
                    holder.type=viewType;
                } else {
                    if (viewType != holder.type) {
                        holder.refreshingView.setVisibility(View.VISIBLE);
                        holder.type = viewType;
                    }
                }
                return holder.refreshingView;
            case TYPE_LOADED_DATA_VIEW:
                if (holder.loadedView == null) {
                    holder.loadedView = holder.inflaterView(viewType, context, holder.frame);
                    if (holder.loadedView == null) {
                        throw new NullPointerException("LayoutHolder.inflaterView should not return null!");
                    }
                    holder.loadedView.setOnTouchListener(new View.OnTouchListener() {//需要拦截Touch事件
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    holder.frame.addView(holder.loadedView);
                    holder.type=viewType;
                } else {
                    if (viewType != holder.type) {
                        holder.loadedView.setVisibility(View.VISIBLE);
                        holder.type = viewType;
                    }
                }
                return holder.loadedView;

            // The empty view is cached like the others but is not cleared by clearView.
            case TYPE_EMPTY_DATA:
                if (holder.emptyView == null) {
                    holder.emptyView = holder.inflaterView(viewType, context, holder.frame);
                    if (holder.emptyView == null) {
                        throw new NullPointerException("LayoutHolder.inflaterView should not return null!");
                    }
                    holder.emptyView.setOnTouchListener(new View.OnTouchListener() {//需要拦截Touch事件
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    holder.frame.addView(holder.emptyView);
                    holder.type = viewType;
                } else {
                    if (viewType != holder.type) {
                        holder.emptyView.setVisibility(View.VISIBLE);
                        holder.type = viewType;
                    }
                }
                return holder.emptyView;
        }
        // Reached only by TYPE_NONE, the one constant without a case.
        throw new IllegalStateException("Illegal ViewType,please check again");
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FLayoutAdapter setLayoutHolder(LayoutHolder holder) {
        this.holder = holder;
        return this;
    }

    public LayoutHolder getHolder() {
        return holder;
    }


    /**
     * The cached views are removed from the frame and their references dropped. emptyView and the
     * frame are kept. The next getLayout inflates and adds a fresh view.
     */
    public void clearView() {
        if (holder != null) {
            // Each view is detached while its field still holds the reference; clearing the fields
            // first would leave the views in the frame.
            detachView(holder.loadedView);
            detachView(holder.refreshingView);
            detachView(holder.badNetworkView);
            detachView(holder.defaultView);
            holder.loadedView = null;
            holder.refreshingView = null;
            holder.badNetworkView = null;
            holder.defaultView = null;
        }
    }

    private void detachView(View view) {
        // Null views and a missing frame are skipped, so clearView works before createFrame or
        // before any view is inflated.
        if (view != null && holder.frame != null) {
            holder.frame.removeView(view);
        }
    }

    /**
     * The holder, its frame and its empty view remain. With context null, creating a frame or
     * inflating a view needs setContext to be called first.
     */
    public void destroy() {
        clearView();
        context = null;
    }
}
