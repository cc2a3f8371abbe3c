package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.presenter.BasePresenter;
import com.calsalio.campus.ui.iView.BaseView;

/**
 * A screen with a presenter: the presenter is made and bound before the views are built, so initView and
 * initData can use it, and it follows the screen's life.
 */
public abstract class BasePresenterFragment<T extends BasePresenter> extends BaseFragment implements BaseView {
    protected T presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = getPresenter();
        presenter.bindView(getActivity(), this, this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.onCreate();
        return view;
    }

    @Override
    public void onResume() {
        presenter.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onShowWait(String text) {
    }

    @Override
    public void onHideWait() {
    }

    protected abstract T getPresenter();
}
