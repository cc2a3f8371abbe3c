package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginuisdk.widget.GeneralTopBar;
import com.calsalio.ui.sdk.CommonToast;

/**
 * The base of the login SDK's screens: a title bar ({@link #tophead}) over the layout {@link #getLayoutId()} names.
 * onCreate builds both, then calls {@link #initView()} (find the views) and {@link #initParams()} (fill them, start
 * the calls). Views given to {@link #setOnClickListeners} report to {@link #onClick}.
 */
public abstract class GeneralBaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    protected GeneralTopBar tophead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppDelegate.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tophead = new GeneralTopBar(this);
        root.addView(tophead, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        initView();
        initParams();
    }

    /** The screen's layout, shown under the title bar. */
    public abstract int getLayoutId();

    /** Finds the layout's views; the title bar exists already. */
    public void initView() {
    }

    /** Fills the views and starts what the screen loads. */
    public void initParams() {
    }

    @Override
    public void onClick(View view) {
    }

    /** A white title bar with dark text. */
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackground(Color.WHITE);
            tophead.setTitleColor(Color.BLACK);
        }
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    /** Makes this screen's {@link #onClick} the click listener of each view. */
    protected void setOnClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** A short toast; an empty message shows nothing. */
    protected void tips(String message) {
        CommonToast.showShortToast(this, message);
    }
}
