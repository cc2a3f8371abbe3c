package com.calsalio.campus.ui.activity;

import android.os.Bundle;

import com.calsalio.campus.presenter.BasePresenter;
import com.calsalio.campus.ui.iView.BaseView;

/** An activity with a presenter, made and bound before the views are built and following the activity's life. */
public abstract class BasePresenterActivity<T extends BasePresenter> extends BaseActivity {
    protected T presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        presenter = getPresenter();
        presenter.bindView(this, (BaseView) this);
        super.onCreate(savedInstanceState);
        presenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    protected abstract T getPresenter();
}
