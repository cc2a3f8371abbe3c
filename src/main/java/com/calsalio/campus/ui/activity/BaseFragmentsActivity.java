/*
 * Adds a chain of back-press listeners for screens that switch fragments, and applies the
 * translucent status bar without any padding. Listeners are kept newest first. onBackPressed asks
 * each in turn and stops at the first that returns true. When none consumes the event,
 * onMyBackPressed runs. It is empty here and the platform default is never called, so back does
 * nothing unless a listener or subclass handles it.
 */
package com.calsalio.campus.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.calsalio.campus.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于有fragment切换的基界面activity
 */
public abstract class BaseFragmentsActivity extends BaseActivity {
    public interface onBackPressedListener {
        /**
         * 类似onKeyDown, 按下时是否消费事件
         * @return
         *  返回true表示事件已经被消费, 其他的OnBackPressedListener不再需要处理该事件
         *  返回false表示返回事件还没有被消费, 继续调起其他的OnBackPressedListener执行返回事件
         */
        boolean onBackPressed();
    }

    private List<onBackPressedListener> backPressedListeners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, because BaseActivity.onCreate runs the init hooks, which
        // may already register listeners.
        backPressedListeners = new ArrayList<onBackPressedListener>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initStatusBarColor() {
        if (enableBarColor && Build.VERSION.SDK_INT >= 19) {
            final int guideBar_padding = SystemUtils.getStatusBarHeight(getBaseContext());
            if (guideBar_padding > 0) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 注册back事件监听器. 注意:
     *  监听器添加顺序相反. 即: 后注册的先被触发
     *  当前已注册或之前从未注册或之前被反注册的, 可以注册, 已经注册loader时忽略本次注册
     */
    public void registerOnBackPressListener(onBackPressedListener l) {
        if (backPressedListeners != null && l != null) {
            if (!backPressedListeners.contains(l)) {
                // Inserting at index 0 gives last-in, first-asked order: registering A and then B
                // yields [B, A]. A null or duplicate listener is ignored.
                backPressedListeners.add(0, l);
            }
        }
    }

    /**
     * 反注册back事件监听器
     */
    public void unRegisteronBackPressListener(onBackPressedListener l) {
        if (backPressedListeners != null && l != null) {
            if (backPressedListeners.contains(l)) {
                backPressedListeners.remove(l);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedListeners != null) {
            for (onBackPressedListener listener : backPressedListeners) {
                if (listener.onBackPressed()) {
                    return;
                }
            }
        }
        // Reached only when no listener returned true.
        onMyBackPressed();
    }

    protected void onMyBackPressed() {
    }

}
