/*
 * Common presenter contract: lifecycle hooks forwarded by the screen, a loading query, and
 * bindView to attach a Context and the view, and optionally the fragment that hosts it.
 */
package com.calsalio.campus.presenter;

import android.content.Context;

import com.calsalio.campus.ui.fragment.BaseFragment;
import com.calsalio.campus.ui.iView.BaseView;

/**
 * 控制器层
 *
 */
public interface BasePresenter<T extends BaseView> {
    void onDestroy();

    void onPause();

    void onResume();

    void onCreate();

    public boolean isLoading();

    void bindView(Context context, T v);

    void bindView(Context context,BaseFragment fragment,T v);
}
