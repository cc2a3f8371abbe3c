/*
 * Base for the app's screens. onCreate registers the activity with ActivityManager and sets the
 * layout only when getLayoutId is non-zero. It then calls initView, initData and initListener in
 * that order, finds guideBar and applies the status bar setup last. onResume and onPause report to
 * Umeng analytics only when Constants.isDebug is false. onDestroy removes the activity from
 * ActivityManager again.
 */
package com.calsalio.campus.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calsalio.campus.Constants;
import com.calsalio.campus.R;
import com.calsalio.campus.utils.ActivityManager;
import com.calsalio.campus.utils.SystemUtils;
import com.calsalio.campus.widget.GuideBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有继承Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read only by initStatusBarColor at the end of onCreate. A subclass must clear it in
     * initView, initData or initListener for that to take effect, as LoginActivity does in
     * initView.
     */
    protected boolean enableBarColor = true;
    protected GuideBar guideBar;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        int id = getLayoutId();
        if (0 != id) {
            setContentView(id);
        }
        // Created before the init hooks run, so subclasses can use getHandler from initView
        // onward.
        handler = new Handler();
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener();
        // Looked up after the init hooks, so guideBar is still null while they run. It stays null
        // when the layout has no R.id.guideBar.
        guideBar = (GuideBar) findViewById(R.id.guideBar);
        initStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Constants.isDebug) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!Constants.isDebug) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(BaseActivity.this);
    }

    public void setEnableBarColor(boolean enable) {
        this.enableBarColor = enable;
    }

    /**
     * Makes the status bar translucent and pads the guide bar or content view by its height.
     */
    protected void initStatusBarColor() {
        // FLAG_TRANSLUCENT_STATUS needs API 19. Because the content then draws under the status
        // bar, it is pushed down by the bar height. For a 24 px bar, the guide bar gets 24 px of
        // padding, or else the content root's first child gets a 24 px top padding.
        if (enableBarColor && Build.VERSION.SDK_INT >= 19) {
            final int guideBar_padding = SystemUtils.getStatusBarHeight(getBaseContext());
            // A height of zero or less leaves the window flags and padding unchanged.
            if (guideBar_padding > 0) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (guideBar != null) {
                    guideBar.setOnPading(guideBar_padding);
                } else {
                    ViewGroup contentFrameLayout = (ViewGroup) this.findViewById(android.R.id.content);
                    if (contentFrameLayout != null) {
                        View parentView = contentFrameLayout.getChildAt(0);
                        if (parentView != null) {
                            parentView.setPadding(0, guideBar_padding, 0, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return layoutId
     */
    protected abstract int getLayoutId();

    /**
     * Initialization control View
     */
    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    public Handler getHandler() {
        return this.handler;
    }
}
