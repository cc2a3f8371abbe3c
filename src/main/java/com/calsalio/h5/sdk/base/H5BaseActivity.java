package com.calsalio.h5.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The base of the H5 SDK's screens: onCreate shows the subclass's layout (none when getLayoutId is 0: initView
 * then builds the content) and calls initView; mContext is the screen.
 */
public abstract class H5BaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
