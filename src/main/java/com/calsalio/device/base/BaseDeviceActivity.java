package com.calsalio.device.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.ui.sdk.CommonToast;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the device screens: a title bar ({@link #tophead}) above the screen's layout
 * ({@link #getLayoutId}), then {@link #initView}. A screen that names its presenter and model
 * ({@code extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel>}) gets both made and
 * joined: {@link #mPresenter} with the model and this screen as its view. A screen that names none
 * has no presenter.
 */
public abstract class BaseDeviceActivity<P extends BaseDevicePresenter, M> extends Activity {

    protected DeviceTopBar tophead;
    protected P mPresenter;

    /** The screen's layout, shown under the title bar. */
    public abstract int getLayoutId();

    /** Finds and fills the screen's views; runs once the layout is in place. */
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tophead = new DeviceTopBar(this);
        root.addView(tophead, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(this).inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        createPresenter();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void createPresenter() {
        // The type arguments are read where the screen's class hierarchy meets this class.
        Class<?> cls = getClass();
        while (cls.getSuperclass() != BaseDeviceActivity.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (args.length < 2 || !(args[0] instanceof Class) || !(args[1] instanceof Class)) {
            return;
        }
        try {
            mPresenter = (P) ((Class<?>) args[0]).newInstance();
            Object model = ((Class<?>) args[1]).newInstance();
            mPresenter.setVM(model, this);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot make the presenter of " + getClass().getName(), e);
        }
    }

    public void setTopTitle(String title) {
        tophead.setTitle(title);
    }

    /** An icon button at the right of the title bar. */
    public void setRightIcon(int resId, View.OnClickListener listener) {
        tophead.setRightIcon(resId, listener);
    }

    /** Opens the screen, handing it the bundle as extras (none when null). */
    public void jumpToTarget(Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** A short toast, from any thread; nothing for an empty message. */
    public void tips(String msg) {
        CommonToast.showShortToast(this, msg);
    }

    public void closeActivity() {
        finish();
    }
}
