/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, runs initView, initData
 * and initListener in that order on the new root, then pads the content below a translucent status
 * bar. setUserVisibleHint and onHiddenChanged are turned into onFragmentVisible and
 * onFragmentInvisible calls, but only after the view has been built.
 */
package com.calsalio.campus.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calsalio.campus.R;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.widget.GuideBar;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container argument is replaced by the inflated root, so subclasses' initView
        // receives their own layout root rather than the parent.
        container = (ViewGroup) LayoutInflater.from(inflater.getContext()).inflate(getLayoutId(), null);
        this.container = container;
        initView(inflater, container, savedInstanceState);
        initData();
        initListener();
        // guideBar is looked up after the init hooks and is used only to decide where the status
        // bar padding goes.
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        initStatusBarColor();
        // Set last, so visibility callbacks stay silent until the views and listeners exist.
        mOnCreated = true;
        return container;
    }

    public static void getColor() {
        System.out.println("ddd");
    }

    boolean mOnCreated = false;
    private GuideBar guideBar;
    private ViewGroup container;
    /**
     * Bound to the looper of the thread that constructs the fragment; subclasses post delayed UI
     * work through getHandler().
     */
    private Handler handler = new Handler();

    private boolean enableBarColor = true;

    /**
     * Takes effect only if called before onCreateView, because the status bar setup runs only
     * there.
     */
    public void setEnableBarColor(boolean enableBarColor) {
        this.enableBarColor = enableBarColor;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBarColor() {
        // On KitKat and later, when the status bar height is positive, the window is made
        // translucent and that height is added as top padding to the guide bar if there is one,
        // otherwise to the layout root.
        if (enableBarColor)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int resource = SystemUtils.getStatusBarHeight(getActivity());
                if (resource > 0) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    if (guideBar != null)
                        guideBar.setOnPading(resource);
                    else if (container != null)
                        container.setPadding(0, resource, 0, 0);

                }
            }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes that arrive before the first onCreateView are dropped.
        if (mOnCreated == false)
            return;
        if (isVisibleToUser)
            onFragmentVisible();
        else onFragmentInvisible();
    }

    /**
     * Empty by default; subclasses override these to react to becoming shown or hidden.
     */
    public void onFragmentVisible() {

    }

    public void onFragmentInvisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mOnCreated == false)
            return;
        if (!hidden)
            onFragmentVisible();
        else onFragmentInvisible();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract void initListener();


    protected abstract void initData();

    protected abstract void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract int getLayoutId();
}
