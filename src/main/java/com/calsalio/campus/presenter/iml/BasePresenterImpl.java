/*
 * Shared state for presenters: bindView stores the view, the Context and optionally the fragment,
 * and subclasses read them in their callbacks. The lifecycle hooks are not implemented here, so
 * each subclass supplies them.
 */
package com.calsalio.campus.presenter.iml;

import android.content.Context;

import com.calsalio.campus.presenter.BasePresenter;
import com.calsalio.campus.ui.fragment.BaseFragment;
import com.calsalio.campus.ui.iView.BaseView;

/**
 * 控制器层实现类
 *
 */
public abstract class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {
    protected T view;
    protected BaseFragment fragment;
    protected Context mContext;
    /**
     * Volatile, so a write from one thread is seen by isLoading calls on another.
     */
    protected volatile boolean isLoading = false;

    public BasePresenterImpl() {
    }

    @Override
    public boolean isLoading() {
        return this.isLoading;
    }

    /**
     * Leaves fragment as it was, so presenters that post to the fragment's handler need the
     * three-argument form.
     */
    @Override
    public void bindView(Context context, T v) {
        view = v;
        mContext = context;
    }

    @Override
    public void bindView(Context context, BaseFragment fragment, T v) {
        view = v;
        mContext = context;
        this.fragment = fragment;
    }
}
